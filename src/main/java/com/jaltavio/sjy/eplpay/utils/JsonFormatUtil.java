/*
 * Pretty-prints JSON in one pass. Outside strings it drops whitespace, breaks the line after each
 * opening bracket and comma and before each closing bracket, and indents four spaces per level.
 */
package com.jaltavio.sjy.eplpay.utils;

/**
 * Indents JSON for the log. Text that is not JSON comes back unchanged.
 */
public class JsonFormatUtil {

    public static String format(String json) {
        // null is treated as empty here, fails the bracket check and is returned as null.
        String trimmed = json == null ? "" : json.trim();
        if (!trimmed.startsWith("{") && !trimmed.startsWith("[")) {
            return json;
        }
        StringBuilder sb = new StringBuilder();
        int indent = 0;
        boolean inString = false;
        for (int i = 0; i < trimmed.length(); i++) {
            char c = trimmed.charAt(i);
            // A quote right after a backslash counts as escaped and leaves inString as it was.
            if (c == '"' && (i == 0 || trimmed.charAt(i - 1) != '\\')) {
                inString = !inString;
            }
            if (inString) {
                sb.append(c);
            } else if (c == '{' || c == '[') {
                sb.append(c).append('\n');
                indent(sb, ++indent);
            } else if (c == '}' || c == ']') {
                sb.append('\n');
                indent(sb, --indent);
                sb.append(c);
            } else if (c == ',') {
                sb.append(c).append('\n');
                indent(sb, indent);
            } else if (!Character.isWhitespace(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static void indent(StringBuilder sb, int level) {
        for (int i = 0; i < level; i++) {
            sb.append("    ");
        }
    }
}
