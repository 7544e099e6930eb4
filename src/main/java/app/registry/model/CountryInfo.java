/*
 * Plain data holder for one entry: names, a code, a group name and a selection flag, with a
 * toString printing every field.
 */
package app.registry.model;

public class CountryInfo {
    /**
     * 语言名字
     */
    public String name;
    /**
     * 语言代号
     */
    public String codeName;
    /**
     * 所属组名字
     */
    public String parentName;

    public String shortName;

    /**
     * 是否被选中
     */
    public boolean selected = false;

    /**
     * The output labels parentName as pName and selected as isSelected; null fields print as null.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder()
                .append("CountryInfo [")
                .append("name=").append(name)
                .append(", codeName=").append(codeName)
                .append(", pName=").append(parentName)
                .append(", shortName=").append(shortName)
                .append(", isSelected=").append(selected)
                .append("]");
        return sb.toString();
    }
}
