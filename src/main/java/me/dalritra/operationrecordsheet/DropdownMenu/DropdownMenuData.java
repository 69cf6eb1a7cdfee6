/*
 * Holds ids and Chinese labels for dropdown filter menus. They fall into groups: who an item
 * belongs to, resolution state, confirmation state and feedback kind. The resolve, confirm and
 * feedback groups each have an Integer[] of ids matched by index with a String[] of labels. Ids
 * are spaced by tens per group, and each of those three groups starts with its "全部" (all) entry.
 */
package me.dalritra.operationrecordsheet.DropdownMenu;

/**
 * 下拉菜单中的数据
 */
public class DropdownMenuData {
    /**
     * ID-RESOLVE列表分组使用
     */
    private static final int ID_TYPE_MY = 0;
    private static final int ID_TYPE_ME = 1;
    private static final int ID_TYPE_OTHER = 2;
    /**
     * Resolution ids run 10 to 13, confirmation 20 to 22 and feedback 30 to 33.
     */
    private static final int ID_RESOLVE_ALL = 10;
    private static final int ID_RESOLVE_YES = 11;
    private static final int ID_RESOLVE_NO = 12;
    private static final int ID_RESOLVE_NOT = 13;
    private static final int ID_CONFIRM_ALL = 20;
    private static final int ID_CONFIRM_YES = 21;
    private static final int ID_CONFIRM_NO = 22;
    private static final int ID_FEEDBACK_ALL = 30;
    private static final int ID_FEEDBACK_ASK = 31;
    private static final int ID_FEEDBACK_BETTER = 32;
    private static final int ID_FEEDBACK_UPLOAD = 33;

    /**
     * The three ownership labels have no matching menu arrays.
     */
    private static final String TYPE_MY = "待我解决";
    private static final String TYPE_ME = "我提出的";
    private static final String TYPE_OTHER = "其他用户";
    private static final String RESOLVE_ALL = "全部";
    private static final String RESOLVE_YES = "已解决";
    private static final String RESOLVE_NO = "未解决";
    private static final String RESOLVE_NOT = "暂缓解决";
    private static final String CONFIRM_ALL = "全部";
    private static final String CONFIRM_YES = "已确认";
    private static final String CONFIRM_NO = "未确认";
    private static final String FEEDBACK_ALL = "全部";
    private static final String FEEDBACK_ASK = "产品咨询";
    private static final String FEEDBACK_BETTER = "产品改进";
    private static final String FEEDBACK_UPLOAD = "问题申报";

    /**
     * 菜单列表内容
     */
    private Integer[] ID_RESOLVE = { ID_RESOLVE_ALL, ID_RESOLVE_YES, ID_RESOLVE_NO, ID_RESOLVE_NOT };
    /**
     * Labels repeat the literals instead of the constants and must stay in the same order as
     * ID_RESOLVE, e.g. index 2 pairs 12 with 未解决.
     */
    private String[] RESOLVE = { "全部","已解决","未解决","暂缓解决" };


    /**
     * Index-matched with CONFIRM: 20, 21 and 22 map to its three labels.
     */
    private Integer[] ID_CONFIRM = { ID_CONFIRM_ALL, ID_CONFIRM_YES, ID_CONFIRM_NO };
    private String[] CONFIRM = { "全部","已确认","未确认" };

    /**
     * Index-matched with FEEDBACK, so 33 pairs with 问题申报.
     */
    private Integer[] ID_FEEDBACK = { ID_FEEDBACK_ALL, ID_FEEDBACK_ASK, ID_FEEDBACK_BETTER, ID_FEEDBACK_UPLOAD };
    private String[] FEEDBACK = { "全部","产品咨询","产品改进","问题申报" };

}
