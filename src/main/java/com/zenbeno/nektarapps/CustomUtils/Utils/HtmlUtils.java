/*
 * Rewrites HTML strings with jsoup. convertToSupportedTags keeps a basic tag whitelist plus the
 * two custom NEKTAR tags, and turns CSS color declarations into font tags around the affected
 * text. checkForNektarElements replaces NEKTAR_IMAGE and NEKTAR_BUTTON elements with markup built
 * from string resources, reading the access token from shared preferences. getPlainText and
 * upperCase work on the text of the parsed body. isHtmlText is the cheap test that decides whether
 * convertToSupportedTags parses at all.
 */
package com.zenbeno.nektarapps.CustomUtils.Utils;

import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.parser.Parser;
import org.jsoup.parser.Tag;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

public class HtmlUtils {
    private static final String TAG = "HtmlUtils";

    // Wraps a text in a font tag of the given color
    private static void wrapInFontTag(TextNode textNode, String color) {
        // The font element is created detached and first takes the text node's place in the tree,
        // and only then adopts the node; appending first would pull the text out of its slot
        // before replaceWith could use it.
        Element font = new Element(Tag.valueOf("font"), "").attr("color", color);
        textNode.replaceWith(font);
        font.appendChild(textNode);
    }

    /**
     * Returns the body's visible text with tags removed and whitespace normalised, e.g. "<p>Hi
     * <b>there</b></p>" gives "Hi there"; null gives "" and a parse failure returns the input
     * unchanged.
     */
    public static String getPlainText(String html) {
        if (html == null) {
            return "";
        }

        try {
            html = Jsoup.parse(html).body().text();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return html;
    }

    /**
     * Counts text as HTML when a '<' is followed by at least one non-'>' character and then a '>'
     * anywhere, across line breaks because of DOTALL; "a <b> c" matches, while "a < b" and "<>" do
     * not.
     */
    public static boolean isHtmlText(String text) {
        // Create a Pattern object
        Pattern pattern = Pattern.compile(".*\\<[^>]+>.*", Pattern.DOTALL);
        // Now create matcher object.
        Matcher matcher = pattern.matcher(text);
        return matcher.matches();
    }

    /**
     * Only text inside the body is uppercased, not tag names or attribute values, and the whole
     * re-serialised document is returned, including the html and head wrappers that jsoup adds.
     */
    public static String upperCase(String html) {
        Document document = Jsoup.parse(html);
        upperCase(document.body());
        return document.html();
    }

    /**
     * Depth-first walk; text nodes have no children, so for them the loop below does nothing.
     */
    private static void upperCase(Node node) {
        if (node instanceof TextNode) {
            TextNode textNode = (TextNode) node;
            textNode.text(textNode.text().toUpperCase());
        }

        List<Node> childNodes = node.childNodes();
        for (Node child : childNodes) {
            upperCase(child);
        }
    }

    /**
     * Null becomes "", empty or tag-free text passes through untouched, and any exception during
     * cleaning returns the original input.
     */
    public static String convertToSupportedTags(String htmlTags) {
        if (htmlTags == null) {
            return "";
        }

        if (htmlTags.isEmpty() || !isHtmlText(htmlTags)) {
            return htmlTags;
        }
        try {
            //CleanWhiteList i.e. Selecting the tags, attributes, and protocols to allow in the tags
            Whitelist cleanWhiteList = Whitelist.basic()
                    .addAttributes(":all", "class", "style");

            //adding the NEKTAR image and button tags
            cleanWhiteList.addTags("NEKTAR_IMAGE", "NEKTAR_BUTTON");
            //Removing non-white listed tags, attributes and protocols
            String safeTagsString = Jsoup.clean(htmlTags, cleanWhiteList);
            //Parse the text into tags
            Document clean = Jsoup.parse(safeTagsString, "", Parser.xmlParser());
            //Get elements which contain style
            Elements elements = clean.getElementsByAttribute("style");
            // Goes from last to first in document order, so styled descendants get their font tags
            // before their styled ancestors do.
            for (int item_at = elements.size() - 1; item_at >= 0; item_at--) {
                Element element = elements.get(item_at);
                String htmlString = element.attr("style");
                if (!htmlString.isEmpty() && htmlString.contains("color")) {
                    int colorKeywordLength = "color:".length();
                    int colorPos = htmlString.indexOf("color:");
                    // Skips matches that end another property: in "background-color: red; color:
                    // blue" the hit at 11 follows '-', so the search resumes and finds "color:" at
                    // 23.
                    while (colorPos > 0 && htmlString.charAt(colorPos - 1) == '-') {
                        colorPos = htmlString.indexOf("color:", colorPos + 1);
                    }
                    // No standalone "color:" remains, for example when only hyphenated properties
                    // exist, so this element is left unchanged.
                    if (colorPos == -1) {
                        continue;
                    }
                    // The value runs from after "color:" to the next ';' or to the end of the
                    // style, trimmed: "color: blue" gives "blue".
                    int index = colorPos + colorKeywordLength;
                    int lastIndex = htmlString.indexOf(";", index);
                    String colorNameOrHex = "";
                    if (lastIndex != -1) {
                        colorNameOrHex = htmlString.substring(index, lastIndex).trim();
                    } else {
                        colorNameOrHex = htmlString.substring(index).trim();
                    }

                    if (!colorNameOrHex.isEmpty()) {
                        // Turns rgb(r, g, b) into lowercase hex, e.g. "rgb(255, 0, 16)" gives
                        // "#ff0010"; a parse failure is ignored and the value keeps the form it
                        // had reached.
                        if (colorNameOrHex.contains("rgb")) {
                            try {
                                colorNameOrHex = colorNameOrHex.substring("rgb(".length(), colorNameOrHex.length() - 1);
                                String[] splitColorRgbValues = colorNameOrHex.split(",");
                                int r = Integer.parseInt(splitColorRgbValues[0].trim());
                                int g = Integer.parseInt(splitColorRgbValues[1].trim());
                                int b = Integer.parseInt(splitColorRgbValues[2].trim());
                                colorNameOrHex = String.format("#%02x%02x%02x", r, g, b);
                            } catch (Exception ex) {
                            }
                        }

                        // Only the element's direct text children are wrapped here.
                        for (TextNode textNode : element.textNodes()) {
                            wrapInFontTag(textNode, colorNameOrHex);
                        }
                        // Collected after the wrapping above, so the new font elements carry a
                        // color attribute and are excluded below; the list also includes the
                        // element itself.
                        Elements descendantItems = element.getAllElements();

                        for (int childIndex = descendantItems.size() - 1; childIndex >= 0; childIndex--) {
                            Element childItem = descendantItems.get(childIndex);
                            // Descendants with their own style, href or color keep their own
                            // colouring. For the others only direct text nodes are wrapped, and
                            // deeper text is reached through its own entry in this list.
                            if (!childItem.hasSameValue(element) &&//skip self
                                    !childItem.ownText().isEmpty() &&//skip if no own text
                                    !childItem.hasAttr("style") &&//skip if has style
                                    !childItem.hasAttr("href") &&//skip if has href
                                    !childItem.hasAttr("color")//skip if has color
                            ) {
                                for (TextNode textNode : childItem.textNodes()) {
                                    wrapInFontTag(textNode, colorNameOrHex);
                                }
                            }
                        }
                    }
                }
            }
            return clean.toString();
        } catch (Exception e) {
            Log.e(TAG, "An exception occurred while parsing string \n" + htmlTags + "\n The exception is as follows: " + e, e);
        }

        return htmlTags;
    }


    /**
     * Null gives ""; otherwise the full re-serialised document is returned, with html, head and
     * body wrappers.
     */
    public static String checkForNektarElements(String txt) {

        if (txt == null) {
            return "";
        }

        Document document = Jsoup.parse(txt);

        // The raw, case-sensitive string check skips the selector pass when the tag name never
        // appears.
        if (txt.contains("NEKTAR_IMAGE")) {
            Elements nektarImageTags = document.select("NEKTAR_IMAGE");
            for (final org.jsoup.nodes.Element tag : nektarImageTags) {
                String imgType = tag.attr("TYPE");
                String imgId = tag.attr("ID");
                // One resource is formatted into another with the image ID, the stored access
                // token ("" if none), two zeros and two false flags; the same URL serves as both
                // the small and the large image.
                String smallImageApiUrl = NektarApplication.getResourceString(
                        R.string.app_api_call_placeholder_beta,
                        NektarApplication.getResourceString(
                                R.string.get_image_get_beta,
                                "comment",
                                imgId,
                                NektarApplication.getStringFromSharedPrefs("Auth_AccessToken", ""),
                                Integer.toString(0),
                                Integer.toString(0),
                                Boolean.toString(false),
                                Boolean.toString(false)));

                String largeImageApiUrl = smallImageApiUrl;

                String htmlItemToReplaceNektarImage = NektarApplication.getResourceString(
                        R.string.nektar_image_string,
                        smallImageApiUrl,
                        largeImageApiUrl
                );

                // The replacement goes in as the parent's last child, not at the tag's own
                // position, and then the tag is removed; the Elements list is a separate
                // collection, so removals do not disturb the loop.
                tag.parent().append(htmlItemToReplaceNektarImage);
                tag.remove();
            }
        }

        if (txt.contains("NEKTAR_BUTTON")) {
            Elements nektarButtonTags = document.select("NEKTAR_BUTTON");
            for (final Element tag : nektarButtonTags) {
                String buttonText = escapeHtml(tag.attr("TEXT"));
                String buttonUrl = tag.attr("MOBILE_URL");
                // The scheme is tested on a lowercased copy with whitespace and control characters
                // stripped, so "\tJava Script:x" becomes "javascript:x" and the URL is blanked.
                String urlScheme = buttonUrl.replaceAll("[\\s\\x00-\\x1f]", "").toLowerCase(Locale.ROOT);
                if (urlScheme.startsWith("javascript:") || urlScheme.startsWith("vbscript:") || urlScheme.startsWith("data:")) {
                    buttonUrl = "";
                }
                // Both values become entity-escaped before they are put into the resource's
                // markup.
                buttonUrl = escapeHtml(buttonUrl);

                String htmlItemToReplaceNektarButton = NektarApplication.getResourceString(
                        R.string.nektar_button_string,
                        buttonUrl,
                        buttonText
                );

                tag.parent().append(htmlItemToReplaceNektarButton);
                tag.remove();
            }
        }

        return document.toString();
    }

    /**
     * & is replaced first so the ampersands of entities added later are not escaped again; "a<b"
     * becomes "a&lt;b".
     */
    private static String escapeHtml(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
}
