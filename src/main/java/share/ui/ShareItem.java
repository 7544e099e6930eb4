/*
 * Share-menu entry with two title and icon pairs, where variant picks one: 0 selects the normal
 * pair and any other value the alternate. With the default variant of 1, a new item shows its
 * alternate pair. The two-argument constructor uses one title and icon for both pairs, so variant
 * makes no difference. Subclasses supply performAction, which ShareItemAdapter runs on click.
 */
package share.ui;

public abstract class ShareItem {
    public int normalIconRes;

    public int alternateIconRes;

    public String normalTitle;

    public String alternateTitle;

    public boolean selected = false;

    public int variant = 1;

    public ShareItem(String title, int iconRes) {
        this(title, title, iconRes, iconRes);
    }

    public ShareItem(String normalTitle, String alternateTitle, int normalIconRes, int alternateIconRes) {
        this.normalIconRes = normalIconRes;
        this.alternateIconRes = alternateIconRes;

        this.normalTitle = normalTitle;
        this.alternateTitle = alternateTitle;
    }

    public int getIconRes() {
        if (variant == 0) {
            return normalIconRes;
        }
        return alternateIconRes;

    }

    public String getTitle() {
        if (variant == 0) {
            return normalTitle;
        }
        return alternateTitle;
    }

    public boolean isSelected() {
        return selected;
    }

    public abstract void performAction();
}
