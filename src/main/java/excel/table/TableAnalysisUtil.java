/*
 * Turns the tables in an HTML page into a workbook. It keeps only innermost rows, rewrites select,
 * input and style content in each td, and widens rows so that all rows span the same number of
 * columns. It then passes a rebuilt table to ConvertUtil. Each ElementTr's maxCol is first raised
 * by rowspans from the rows above and then by the row's own tds, so rows are counted top to
 * bottom. The widest count then drives the padding and the column widths.
 */
package excel.table;

import excel.convert.ConvertUtil;
import excel.vo.ElementTr;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TableAnalysisUtil {
    private static final int MAX_COLUMNS = SpreadsheetVersion.EXCEL2007.getMaxColumns();

    public static XSSFWorkbook createTable(String html) throws IOException {
        Document parse = Jsoup.parse(html, "utf-8");
        Elements trs = parse.select("tr");
        List<ElementTr> elementTrs = new ArrayList<>();
        for (Element tr : trs) {
            ElementTr elementTr = new ElementTr();
            elementTr.setTr(tr);
            elementTr.setHtml(tr.toString().replaceAll("[\n\t]", "").replaceAll("\\s+", ""));
            // The tr's grandparent is taken as its table; a border value that is blank or 0 counts
            // as none, and a kept value makes convertStyle give each td a black border.
            String border = tr.parent().parent().attr("border");
            if (StringUtils.isNotBlank(border) && !"0".equals(border)) {
                elementTr.setBorder(border);
            }
            //过滤外层table
            if (tr.select("tr").size() == 1) {
                elementTrs.add(elementTr);
            }
        }
        for (int i = 0; i < elementTrs.size(); i++) {
            ElementTr elementTr = elementTrs.get(i);
            Elements tds = elementTr.getTr().select("td");
            String border = elementTr.getBorder();
            // maxCol already holds columns reserved from above, and each td adds its colspan minus
            // one: 3 tds, one with colspan 2, plus 1 reserved column give 3 + 1 + 1 = 5.
            int col = tds.size() + elementTr.getMaxCol();
            for (Element td : tds) {
                convertSelect(td);
                convertInput(td);
                convertStyle(td, border);
                String colspan = td.attr("colspan");
                String rowspan = td.attr("rowspan");
                int span = StringUtils.isNotBlank(colspan) ? Math.min(Integer.valueOf(colspan), MAX_COLUMNS) : 1;
                col = col - 1 + span;
                // A rowspan reserves all of its td's columns in the rows below.
                reserveColumnsBelow(elementTrs, i, rowspan, span);
            }
            elementTr.setMaxCol(Math.min(col, MAX_COLUMNS));
        }

        int maxCol = elementTrs.stream().map(ElementTr::getMaxCol).max((col1, col2) -> col1 - col2).orElse(0);

        for (int r = 0; r < elementTrs.size(); r++) {
            ElementTr elementTr = elementTrs.get(r);
            int col = elementTr.getMaxCol();
            if (col < maxCol) {
                Elements tds = elementTr.getTr().select("td");
                // Rows narrower than the widest are padded by widening their tds from the left,
                // one column per td on each pass. col already counts the columns reserved by
                // rowspans.
                int needCol = maxCol - col;
                while (needCol > 0 && !tds.isEmpty()) {
                    for (int i = 0; i < tds.size(); i++) {
                        // The post-decrement widens exactly needCol tds in total: with needCol 5
                        // and two tds, each td is widened twice and the first once more, then the
                        // check meets 0.
                        if(needCol--==0){
                            break;
                        }
                        Element td = tds.get(i);
                        int colspan = StringUtils.isNotBlank(td.attr("colspan")) ? Integer.valueOf(td.attr("colspan")) : 1;
                        td.attr("colspan", String.valueOf(colspan+1));
                        // A widened td with a rowspan takes one more column in the rows it covers too.
                        reserveColumnsBelow(elementTrs, r, td.attr("rowspan"), 1);
                    }
                }
            }
        }
        // appendChild moves each kept tr out of the parsed page, so the new table holds only the
        // innermost rows, in their order.
        Document newDocument = Jsoup.parse("<table style=\"width: 98%; border-collapse: collapse;\"><thead></thead><tbody></tbody></table>");
        Elements tbody = newDocument.select("tbody");
        Element element = tbody.get(0);
        for (ElementTr elementTr : elementTrs) {
            element.appendChild(elementTr.getTr());
        }
        return ConvertUtil.table2Excel(newDocument, maxCol);
    }

    /**
     * Adds span columns to the rows below row i that a td with this rowspan covers.
     */
    private static void reserveColumnsBelow(List<ElementTr> elementTrs, int i, String rowspan, int span) {
        if (StringUtils.isNotBlank(rowspan)) {
            // The long sum stops a huge rowspan from overflowing, and the end is capped at the row
            // count: row 2 with rowspan 3 reserves rows 3 and 4, and rowspan 1 reserves none.
            int rowEnd = (int) Math.min((long) i + Integer.valueOf(rowspan), elementTrs.size());
            for (int j = i + 1; j < rowEnd; j++) {
                ElementTr e = elementTrs.get(j);
                e.setMaxCol(e.getMaxCol() + span);
            }
        }
    }

    private static void convertSelect(Element td) {
        Elements option = td.select("option");
        // Unselected option texts are removed from the cell text; the selected one's text stays in place.
        String val = td.text();
        if (option.size() > 0) {
            for (Element opt : option) {
                boolean selected = opt.hasAttr("selected");
                if (selected) {
                    continue;
                }
                val = val.replace(opt.text(), "");
            }
            // Setting the text replaces all of the td's children, so the select is gone and only
            // the remaining text stays.
            td.text(val);
        }
    }

    private static void convertInput(Element td) {
        Elements inputs = td.select("input");
        for (Element input : inputs) {
            String inputStr = input.toString();
            String text = input.text();
            // The whole serialized tag is searched, so a checked attribute puts a tick sign before
            // the text.
            if (inputStr.contains("checked")) {
                input.text(" \u221A" + text);
            } else {
                input.text(" " + text);
            }
        }
    }

    private static void convertStyle(Element td, String border) {
        String borderStyle = "border: 1px solid #000000";
        Elements textareas = td.select("textarea");
        String textAlign = "";
        for (Element textarea : textareas) {
            String[] textareaStyles = textarea.attr("style").split(";");
            for (int i = 0; i < textareaStyles.length; i++) {
                if (textareaStyles[i].contains("text-align")) {
                    textAlign = textareaStyles[i];
                }
            }
        }
        String[] styles = td.attr("style").split(";");
        for (int i = 0; i < styles.length; i++) {
            // A textarea's text-align replaces the td's own only when the td declares one; any
            // border declaration becomes the fixed black border when the table has a border.
            if (styles[i].contains("text-align") && StringUtils.isNotBlank(textAlign)) {
                styles[i] = textAlign;
            } else if (styles[i].contains("border") && StringUtils.isNotBlank(border)) {
                styles[i] = borderStyle;
            }
        }
        String style = StringUtils.join(styles, ";");
        // For an empty style this yields a leading ';', whose blank part CellUtil skips.
        if (!style.contains("border") && StringUtils.isNotBlank(border)) {
            style = style + ";" + borderStyle;
        }
        td.attr("style", style);
    }
}
