/*
 * Mutable holder for one table row, filled through setters. It keeps the jsoup tr element, its
 * source with whitespace removed, the table's border attribute and the number of columns the row
 * occupies.
 */
package excel.vo;

import org.jsoup.nodes.Element;

/**
 * 表格的一行及其分析结果
 */
public class ElementTr {
    // tr标签
    private Element tr;
    // 去掉空白的tr源码
    private String html;
    // 所在table的border属性，无边框为null
    private String border;
    // 该行占用的列数
    private int maxCol;

    public Element getTr() {
        return tr;
    }

    public void setTr(Element tr) {
        this.tr = tr;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getBorder() {
        return border;
    }

    public void setBorder(String border) {
        this.border = border;
    }

    public int getMaxCol() {
        return maxCol;
    }

    public void setMaxCol(int maxCol) {
        this.maxCol = maxCol;
    }
}
