/*
 * Plain holder whose fields are public and also readable through getters; nothing here enforces
 * the unique id.
 */
package me.dalritra.operationrecordsheet.DropdownMenu;

/**
 * 下拉菜单中的一项：显示的文字、id（同一菜单内唯一）与对应的值。
 */
public class DropdownItemObject {

    public String text;
    public int id;
    public String value;

    public DropdownItemObject(String text, int id, String value) {
        this.text = text;
        this.id = id;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
