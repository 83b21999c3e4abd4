/*
 * Holds a merged block's top-left position, its spans and its style, all fixed at construction.
 * The end indexes are inclusive and derived from the spans. A span of 1 makes the last index equal
 * the first.
 */
package excel.vo;

import org.apache.poi.xssf.usermodel.XSSFCellStyle;

/**
 * 跨行或跨列单元格信息
 */
public class CrossRangeCellMeta {
    private final int firstRow;
    private final int firstCol;
    private final int rowSpan;
    private final int colSpan;
    private final XSSFCellStyle style;

    /**
     * @param firstRow 起始行号
     * @param firstCol 起始列号
     * @param rowSpan  跨几行
     * @param colSpan  跨几列
     * @param style    单元格样式
     */
    public CrossRangeCellMeta(int firstRow, int firstCol, int rowSpan, int colSpan, XSSFCellStyle style) {
        this.firstRow = firstRow;
        this.firstCol = firstCol;
        this.rowSpan = rowSpan;
        this.colSpan = colSpan;
        this.style = style;
    }

    public int getFirstRow() {
        return firstRow;
    }

    public int getFirstCol() {
        return firstCol;
    }

    /**
     * @return 结束行号
     */
    public int getLastRow() {
        // Example: firstRow 3 with rowSpan 2 gives last row 4. This inclusive end matches
        // CellRangeAddress bounds.
        return firstRow + rowSpan - 1;
    }

    /**
     * @return 结束列号
     */
    public int getLastCol() {
        return firstCol + colSpan - 1;
    }

    public XSSFCellStyle getStyle() {
        return style;
    }
}
