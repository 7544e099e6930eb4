/*
 * Maps choice 0 to 1 and 1 to 2; every other value, negatives included, maps to 0.
 */
package app.util.mapping;

public final class ChoiceMapper {
    public static int mapChoice(int choice) {
        switch (choice) {
            case 0:
                return 1;
            case 1:
                return 2;
            default:
                return 0;
        }
    }
}
