package com.dalritra.android.client.util;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

import java.util.Locale;

/**
 * 消息文字里的简单 HTML 转成带样式的文字。和 android.text.Html 一样处理 br、p、div、b、strong、i、em、u、
 * font color、a href、img；其他标签（如 &lt;action actiontype="..."&gt;）连同它的属性交给 TagHandler。
 * 标签名、属性名不分大小写（按小写交出）。
 */
public class MHtml {

    private MHtml() {
    }

    /**
     * 未知标签的处理者。attributes 是开始标签的属性（结束标签时为空）；这里不经过 XML 解析器，xmlReader 为 null。
     */
    public interface TagHandler {
        /**
         * Called for opening and closing tags alike. On closing, attributes is an empty set, never
         * null.
         */
        void handleTag(boolean opening, String tag, SpannableStringBuilder output, XMLReader xmlReader,
                       Attributes attributes);
    }

    /**
     * Single pass without a parser. A null source gives empty text. Text runs are entity-decoded
     * and have their whitespace collapsed, and a tag ends at the next '>'.
     */
    public static Spanned fromHtml(String source, Html.ImageGetter imageGetter, TagHandler tagHandler) {
        SpannableStringBuilder out = new SpannableStringBuilder();
        if (source == null) {
            return out;
        }
        int i = 0;
        int n = source.length();
        while (i < n) {
            char c = source.charAt(i);
            if (c == '<') {
                int end = source.indexOf('>', i);
                // A '<' with no later '>' is kept as literal text up to the end. That tail is not
                // entity-decoded.
                if (end < 0) {
                    appendText(out, source.substring(i));
                    break;
                }
                // The tag ends at the first '>', even one inside a quoted attribute value.
                String body = source.substring(i + 1, end).trim();
                i = end + 1;
                if (body.startsWith("!") || body.startsWith("?")) {
                    continue; // 注释、声明
                }
                if (body.startsWith("/")) {
                    // End-tag names are lowercased like start tags, so "</B>" closes "<b>".
                    handleEnd(out, body.substring(1).trim().toLowerCase(Locale.US), tagHandler);
                } else {
                    // The trailing slash is removed before the name is read, so "<br/>" and "<br
                    // />" both give "br".
                    boolean selfClosing = body.endsWith("/");
                    if (selfClosing) {
                        body = body.substring(0, body.length() - 1).trim();
                    }
                    int nameEnd = 0;
                    while (nameEnd < body.length() && !Character.isWhitespace(body.charAt(nameEnd))) {
                        nameEnd++;
                    }
                    String tag = body.substring(0, nameEnd).toLowerCase(Locale.US);
                    AttributesImpl attributes = parseAttributes(body.substring(nameEnd));
                    handleStart(out, tag, attributes, imageGetter, tagHandler);
                    // Any other self-closed tag is closed at once. "<b/>" leaves no open mark and
                    // styles nothing, and "<x/>" reaches the TagHandler twice.
                    if (selfClosing && !"br".equals(tag) && !"img".equals(tag)) {
                        handleEnd(out, tag, tagHandler);
                    }
                }
            } else {
                int next = source.indexOf('<', i);
                if (next < 0) {
                    next = n;
                }
                // Only text runs and attribute values are entity-decoded. Tag names are taken as
                // written.
                appendText(out, decode(source.substring(i, next)));
                i = next;
            }
        }
        return out;
    }

    /**
     * text 上 kind 类型的最后一个标记（开始标签放下的零长度标记），没有时为 null。
     */
    public static Object getLast(Spanned text, Class kind) {
        // Open tags of one kind nest through this. The last mark returned is the one the next
        // closing tag pairs with.
        Object[] objs = text.getSpans(0, text.length(), kind);
        if (objs.length == 0) {
            return null;
        }
        return objs[objs.length - 1];
    }

    private static class Bold {
    }

    private static class Italic {
    }

    private static class Underline {
    }

    private static class Font {
        final String color;

        Font(String color) {
            this.color = color;
        }
    }

    private static class Href {
        final String href;

        Href(String href) {
            this.href = href;
        }
    }

    private static void handleStart(SpannableStringBuilder out, String tag, Attributes attributes,
                                    Html.ImageGetter imageGetter, TagHandler tagHandler) {
        if ("br".equals(tag)) {
            // br adds a newline even at the very start or after another newline.
            out.append('\n');
        } else if ("p".equals(tag) || "div".equals(tag)) {
            // p and div only make sure a line break comes before them. They add no blank line and
            // no span.
            paragraph(out);
        } else if ("b".equals(tag) || "strong".equals(tag)) {
            mark(out, new Bold());
        } else if ("i".equals(tag) || "em".equals(tag)) {
            mark(out, new Italic());
        } else if ("u".equals(tag)) {
            mark(out, new Underline());
        } else if ("font".equals(tag)) {
            // Only the colour text is kept here. It is parsed at the closing tag, so a bad colour
            // drops the span and leaves the text.
            mark(out, new Font(attributes.getValue("", "color")));
        } else if ("a".equals(tag)) {
            mark(out, new Href(attributes.getValue("", "href")));
        } else if ("img".equals(tag)) {
            String src = attributes.getValue("", "src");
            // With no ImageGetter, no src or no drawable, the image adds nothing, not even the
            // placeholder character.
            Drawable d = imageGetter == null || src == null ? null : imageGetter.getDrawable(src);
            if (d != null) {
                int len = out.length();
                // The ImageSpan covers exactly this one U+FFFC character, and the drawable is
                // shown in its place.
                out.append('\uFFFC');
                out.setSpan(new ImageSpan(d, src), len, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (tagHandler != null) {
            tagHandler.handleTag(true, tag, out, null, attributes);
        }
    }

    private static void handleEnd(SpannableStringBuilder out, String tag, TagHandler tagHandler) {
        // "</br>" and "</img>" are ignored, in line with their opening tags not leaving a mark.
        if ("br".equals(tag) || "img".equals(tag)) {
            return;
        }
        if ("p".equals(tag) || "div".equals(tag)) {
            paragraph(out);
        } else if ("b".equals(tag) || "strong".equals(tag)) {
            close(out, Bold.class, new StyleSpan(Typeface.BOLD));
        } else if ("i".equals(tag) || "em".equals(tag)) {
            close(out, Italic.class, new StyleSpan(Typeface.ITALIC));
        } else if ("u".equals(tag)) {
            close(out, Underline.class, new UnderlineSpan());
        } else if ("font".equals(tag)) {
            // Looked up before close() removes the mark. Both calls find the same mark.
            Font f = (Font) getLast(out, Font.class);
            Object span = null;
            if (f != null && f.color != null) {
                try {
                    span = new ForegroundColorSpan(Color.parseColor(f.color));
                } catch (IllegalArgumentException e) {
                    span = null; // 不认识的颜色：只去掉标记
                }
            }
            close(out, Font.class, span);
        } else if ("a".equals(tag)) {
            Href h = (Href) getLast(out, Href.class);
            close(out, Href.class, h == null || h.href == null ? null : new URLSpan(h.href));
        } else if (tagHandler != null) {
            tagHandler.handleTag(false, tag, out, null, new AttributesImpl());
        }
    }

    private static void mark(SpannableStringBuilder out, Object mark) {
        int len = out.length();
        // SPAN_MARK_MARK keeps the zero-length mark's start at the opening position while later
        // text is appended after it.
        out.setSpan(mark, len, len, Spanned.SPAN_MARK_MARK);
    }

    /** 去掉最后一个 kind 标记，并在它到文字末尾之间放上 span（span 为 null 或中间没有文字时不放） */
    private static void close(SpannableStringBuilder out, Class kind, Object span) {
        Object mark = getLast(out, kind);
        if (mark == null) {
            return;
        }
        // where is the offset at which the tag opened. Everything appended since then gets the
        // span.
        int where = out.getSpanStart(mark);
        out.removeSpan(mark);
        int len = out.length();
        // Empty ranges are skipped, so "<b></b>" leaves no span. A closing tag with no open mark
        // does nothing.
        if (span != null && where != len) {
            out.setSpan(span, where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static void paragraph(SpannableStringBuilder out) {
        int len = out.length();
        // Adds a newline only after text that does not already end one. "<p><p>" gives one break,
        // and a leading "<p>" gives none.
        if (len > 0 && out.charAt(len - 1) != '\n') {
            out.append('\n');
        }
    }

    /** 和 HTML 一样，连续的空白算一个空格；行首不留空格 */
    private static void appendText(SpannableStringBuilder out, String text) {
        for (int k = 0; k < text.length(); k++) {
            char c = text.charAt(k);
            if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
                int len = out.length();
                // At the very start the previous character counts as a newline, so leading
                // whitespace is dropped.
                char prev = len == 0 ? '\n' : out.charAt(len - 1);
                if (prev != ' ' && prev != '\n') {
                    out.append(' ');
                }
            } else {
                // "&nbsp;" arrives as U+00A0 and is written as a plain space outside the
                // collapsing branch. "&nbsp;&nbsp;" keeps two spaces, while whitespace after them
                // still collapses.
                out.append(c == '\u00A0' ? ' ' : c);
            }
        }
    }

    /**
     * Accepts name="v", name='v', name=v, and a bare name with value "". Names are lowercased and
     * values entity-decoded.
     */
    private static AttributesImpl parseAttributes(String s) {
        AttributesImpl attributes = new AttributesImpl();
        int i = 0;
        int n = s.length();
        while (i < n) {
            while (i < n && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            int nameStart = i;
            while (i < n && s.charAt(i) != '=' && !Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            // A stray '=' with no name before it stops parsing, and the rest of the tag is
            // ignored.
            if (i == nameStart) {
                break;
            }
            String name = s.substring(nameStart, i).toLowerCase(Locale.US);
            while (i < n && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            String value = "";
            if (i < n && s.charAt(i) == '=') {
                i++;
                while (i < n && Character.isWhitespace(s.charAt(i))) {
                    i++;
                }
                if (i < n && (s.charAt(i) == '"' || s.charAt(i) == '\'')) {
                    char q = s.charAt(i++);
                    int end = s.indexOf(q, i);
                    // An unclosed quote takes the rest of the tag as the value.
                    if (end < 0) {
                        end = n;
                    }
                    value = s.substring(i, end);
                    i = Math.min(end + 1, n);
                } else {
                    int start = i;
                    while (i < n && !Character.isWhitespace(s.charAt(i))) {
                        i++;
                    }
                    value = s.substring(start, i);
                }
            }
            // Repeated names are all added. AttributesImpl.getValue returns the first one.
            attributes.addAttribute("", name, name, "CDATA", decode(value));
        }
        return attributes;
    }

    /** 实体：&amp;amp; &amp;lt; &amp;gt; &amp;quot; &amp;apos; &amp;nbsp; 和 &amp;#数字; &amp;#x十六进制; */
    private static String decode(String s) {
        if (s.indexOf('&') < 0) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            int semi = c == '&' ? s.indexOf(';', i) : -1;
            // Only names of up to 9 characters between '&' and ';' are tried. Unknown names such
            // as "&foo;" stay as typed.
            if (semi > i && semi - i <= 10) {
                String name = s.substring(i + 1, semi);
                String r = entity(name);
                if (r != null) {
                    sb.append(r);
                    i = semi + 1;
                    continue;
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    private static String entity(String name) {
        if ("amp".equals(name)) {
            return "&";
        } else if ("lt".equals(name)) {
            return "<";
        } else if ("gt".equals(name)) {
            return ">";
        } else if ("quot".equals(name)) {
            return "\"";
        } else if ("apos".equals(name)) {
            return "'";
        } else if ("nbsp".equals(name)) {
            return "\u00A0";
        } else if (name.startsWith("#")) {
            try {
                // "&#65;" and "&#x41;" both give "A". Numbers above U+FFFF become a surrogate
                // pair.
                int code = name.startsWith("#x") || name.startsWith("#X")
                        ? Integer.parseInt(name.substring(2), 16) : Integer.parseInt(name.substring(1));
                // A malformed number throws NumberFormatException, a kind of
                // IllegalArgumentException. So "&#12a;" and "&#x110000;" both stay as typed.
                return new String(Character.toChars(code));
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return null;
    }
}
