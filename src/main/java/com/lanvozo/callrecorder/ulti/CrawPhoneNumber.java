package com.lanvozo.callrecorder.ulti;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.util.Patterns;
import android.view.accessibility.AccessibilityNodeInfo;

import com.lanvozo.callrecorder.service.MyAccessibilityService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds a phone number shown in an accessibility window and links web, email and phone text in
 * spans.
 */
public class CrawPhoneNumber {
    private static final Pattern PHONE_NUMBER_PATTERN;

    private static class LinkSpec {
        String url;
        URLSpan span;
        int end;
        int start;

        LinkSpec() {
        }
    }

    static {
        // Optional "+" country code, optional bracketed area code, then 1 to 32 digits, capitals,
        // spaces, dots or dashes, and an optional extension of up to four digits.
        PHONE_NUMBER_PATTERN = Pattern.compile("([\\+][0-9]{1,3}([ \\.\\-])?)?([\\(]{1}[0-9-]{3,6}[\\)])?([0-9A-Z \\.\\-]{1,32})((x|ext|extension)?[0-9]{1,4}?)");
    }

    /**
     * Adds every node it visits to seen, the start node and its ancestors included. Returns true
     * only after a number has been passed to updatephoneNumber.
     */
    public static boolean getPhoneNumberFromAccessibility(MyAccessibilityService myAccessibilityService, AccessibilityNodeInfo rootNodeInfo, Set<AccessibilityNodeInfo> seen) {
        seen.add(rootNodeInfo);
        // Walk up to the root of the window before searching
        while (true) {
            AccessibilityNodeInfo parent = rootNodeInfo.getParent();
            if (parent == null) {
                break;
            }
            seen.add(parent);
            rootNodeInfo = parent;
        }
        String s = findPhoneNumberByContact(myAccessibilityService, rootNodeInfo, seen);
        Log.v("debug1", "from contact:" + s);
        // A contact match is used only on API 18 and up. Otherwise the on-screen text is scanned
        // as a fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && s != null) {
            myAccessibilityService.updatephoneNumber(s);
            return true;
        }
        String findPhoneNumber = findPhoneNumber(rootNodeInfo, seen);
        if (findPhoneNumber == null) {
            return false;
        }
        myAccessibilityService.updatephoneNumber(findPhoneNumber);
        return true;
    }

    /**
     * Depth-first search that returns the first hit. A node counts only if the last segment of its
     * view id contains "name". Its text is first looked up as a contact name, then parsed as a
     * number.
     */
    private static String findPhoneNumberByContact(Context context, AccessibilityNodeInfo info, Set<AccessibilityNodeInfo> seen) {
        Log.v("debug1", "game 1=");
        if (info == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            info.refresh();
        }
        seen.add(info);
        // Below API 18 there is no view id, so no node counts and only the children are searched.
        String viewIdResourceName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? info.getViewIdResourceName() : null;
        if (viewIdResourceName != null && !viewIdResourceName.startsWith("com.android.systemui:")) {
            // The substring keeps the slash, so "pkg:id/caller_name"
            // becomes "/caller_name".
            int lastIndexOf = viewIdResourceName.lastIndexOf('/');
            if (lastIndexOf != -1) {
                viewIdResourceName = viewIdResourceName.substring(lastIndexOf);
                if (viewIdResourceName.toLowerCase().contains("name")) {
                    CharSequence text = info.getText();
                    if (text != null) {
                        String phoneFromDataBase = getPhoneFromDataBase(context, text.toString());
                        Log.v("debug1", "game =" + text.toString());
                        if (phoneFromDataBase != null) {
                            return normalizeContactNumber(phoneFromDataBase);
                        }
                        phoneFromDataBase = getPhoneNumberFromText(text);
                        if (phoneFromDataBase != null) {
                            return phoneFromDataBase;
                        }
                    }
                }
            }
        }
        for (int i = 0; i < info.getChildCount(); i++) {
            String phoneNumber = findPhoneNumberByContact(context, info.getChild(i), seen);
            if (phoneNumber != null) {
                return phoneNumber;
            }
        }
        return null;
    }

    /**
     * Turns a number into "+" and digits only, so "+1 (555) 123" becomes "+1555123". A "+" is kept
     * only as the first output character. Empty or null input is returned unchanged.
     */
    public static String normalizeNumber(String findPhoneNumber) {
        if (TextUtils.isEmpty(findPhoneNumber)) {
            return findPhoneNumber;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return PhoneNumberUtils.normalizeNumber(findPhoneNumber);
        }
        StringBuilder stringBuilder = new StringBuilder();
        int length = findPhoneNumber.length();
        for (int i = 0; i < length; i++) {
            char charAt = findPhoneNumber.charAt(i);
            int digit = Character.digit(charAt, 10);
            if (digit != -1) {
                stringBuilder.append(digit);
            } else if (stringBuilder.length() == 0 && charAt == '+') {
                stringBuilder.append(charAt);
            } else if ((charAt >= 'a' && charAt <= 'z') || (charAt >= 'A' && charAt <= 'Z')) {
                return normalizeNumber(PhoneNumberUtils.convertKeypadLettersToDigits(findPhoneNumber));
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Below API 28 this mimics Linkify.addLinks. Returns false for a zero mask or when no link is
     * found.
     */
    @SuppressLint({"WrongConstant"})
    public static boolean addLinks(Spannable text, int mask) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Linkify.addLinks(text, mask);
        }
        if (mask == 0) {
            return false;
        }
        // Old URL spans are removed first so they don't compete with the new matches.
        URLSpan[] oldSpans = text.getSpans(0, text.length(), URLSpan.class);
        for (int length = oldSpans.length - 1; length >= 0; length--) {
            text.removeSpan(oldSpans[length]);
        }
        // Phone numbers are left to Linkify itself. pruneOverlaps then sees those spans as
        // existing ones and weighs them against the web and email matches.
        if ((mask & Linkify.PHONE_NUMBERS) != 0) {
            Linkify.addLinks(text, Linkify.PHONE_NUMBERS);
        }
        ArrayList<LinkSpec> links = new ArrayList<>();
        if ((mask & Linkify.WEB_URLS) != 0) {
            gatherLinks(links, text, Patterns.WEB_URL, new String[]{"http://", "https://", "rtsp://"}, Linkify.sUrlMatchFilter, null);
        }
        if ((mask & Linkify.EMAIL_ADDRESSES) != 0) {
            gatherLinks(links, text, Patterns.EMAIL_ADDRESS, new String[]{"mailto:"}, null, null);
        }
        pruneOverlaps(links, text);
        if (links.size() == 0) {
            return false;
        }
        // Only new matches, which have no span, get a span. Existing spans that survive
        // pruneOverlaps stay as they are.
        for (LinkSpec ob : links) {
            if (ob.span == null) {
                applyLink(ob.url, ob.start, ob.end, text);
            }
        }
        return true;
    }

    private static void applyLink(String name, int start, int end, Spannable text) {
        text.setSpan(new URLSpan(name), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static void gatherLinks(ArrayList<LinkSpec> links, Spannable text, Pattern pattern, String[] schemes, Linkify.MatchFilter matchFilter, Linkify.TransformFilter transformFilter) {
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            if (matchFilter == null || matchFilter.acceptMatch(text, start, end)) {
                LinkSpec ob = new LinkSpec();
                String url = makeUrl(matcher.group(0), schemes, matcher, transformFilter);
                ob.url = url;
                ob.start = start;
                ob.end = end;
                links.add(ob);
            }
        }
    }

    private static String makeUrl(String text, String[] scheme, Matcher matcher, Linkify.TransformFilter transFilter) {
        String url;
        if (transFilter != null) {
            url = transFilter.transformUrl(matcher, text);
        } else {
            url = text;
        }
        boolean hadPrefix = false;
        int i = 0;
        while (i < scheme.length) {
            if (url.regionMatches(true, 0, scheme[i], 0, scheme[i].length())) {
                hadPrefix = true;
                // Normalize the case of a matching scheme
                if (!url.regionMatches(false, 0, scheme[i], 0, scheme[i].length())) {
                    url = scheme[i] + url.substring(scheme[i].length());
                }
                break;
            } else {
                i++;
            }
        }
        if (!hadPrefix && scheme.length > 0) {
            return scheme[0] + url;
        }
        return url;
    }

    // Collects existing URL spans and drops overlapping links
    private static void pruneOverlaps(ArrayList<LinkSpec> links, Spannable text) {
        int i = 0;
        URLSpan[] oldSpans = text.getSpans(0, text.length(), URLSpan.class);
        int count = 0;
        while (count < oldSpans.length) {
            LinkSpec newl = new LinkSpec();
            newl.span = oldSpans[count];
            newl.start = text.getSpanStart(oldSpans[count]);
            newl.end = text.getSpanEnd(oldSpans[count]);
            links.add(newl);
            count++;
        }
        Collections.sort(links, new LinkSpecComparator());
        count = links.size();
        while (i < count - 1) {
            int ii;
            LinkSpec l1 = links.get(i);
            LinkSpec l2 = links.get(i + 1);
            if (l1.start <= l2.start && l1.end > l2.start) {
                if (l2.end <= l1.end) {
                    ii = i + 1;
                } else {
                    int t1 = l1.end - l1.start;
                    int t2 = l2.end - l2.start;
                    if (t1 > t2) {
                        ii = i + 1;
                    } else if (t1 < t2) {
                        ii = i;
                    } else {
                        ii = -1;
                    }
                }
            } else {
                ii = -1;
            }
            if (ii != -1) {
                URLSpan span = links.get(ii).span;
                if (span != null) {
                    text.removeSpan(span);
                }
                links.remove(ii);
                count--;
                // i stays, so the link left at i meets its new neighbour.
                continue;
            }
            i++;
        }
    }

    /**
     * A regex hit counts only if it keeps at least 3 characters after cleanup. Otherwise tel:
     * links from Linkify are tried, stripped of the "tel:" prefix.
     */
    private static String getPhoneNumberFromText(CharSequence text) {
        Matcher matcher = PHONE_NUMBER_PATTERN.matcher(text);
        if (matcher.find() && matcher.groupCount() > 0) {
            String phoneNumber = matcher.group(0);
            if (phoneNumber != null) {
                phoneNumber = normalizeNumber(phoneNumber);
                if (phoneNumber.length() >= 3) {
                    return phoneNumber;
                }
            }
        }
        Spannable buffer = new SpannableString(text);
        if (!addLinks(buffer, Linkify.PHONE_NUMBERS)) {
            return null;
        }
        URLSpan[] urlSpans = buffer.getSpans(0, buffer.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            String url = urlSpan.getURL();
            if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
                String phoneNumber2 = normalizeNumber(url.substring(4));
                if (phoneNumber2.length() >= 3) {
                    return phoneNumber2;
                }
            }
        }
        return null;
    }

    /**
     * Finds contacts whose display name contains contactname. The first row's number is the
     * default, and any later row whose name equals contactname exactly replaces it. Returns null
     * for an empty name or no rows. Any exception ends the lookup and returns what was found so
     * far.
     */
    public static String getPhoneFromDataBase(Context context, String contactname) {
        if (TextUtils.isEmpty(contactname)) {
            return null;
        }
        String number = null;
        try {
            StringBuilder iSql = new StringBuilder();
            iSql.append("display_name like");
            // The pattern is escaped as an SQL string literal, so quotes in the name can't break
            // the selection.
            DatabaseUtils.appendEscapedSQLString(iSql, "%" + contactname + "%");
            String isql = iSql.toString();
            Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{"display_name", "data1"}, isql, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    cursor.getString(0);
                    number = cursor.getString(1);
                    // Prefer an exact name match over the first partial match
                    while (cursor.moveToNext()) {
                        if (contactname.equals(cursor.getString(0))) {
                            number = cursor.getString(1);
                        }
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        return number;
    }

    /**
     * Same cleanup as normalizeNumber, for example "+1 (555) 123" becomes "+1555123".
     */
    public static String normalizeContactNumber(String findPhoneNumber) {
        if (TextUtils.isEmpty(findPhoneNumber)) {
            return findPhoneNumber;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return PhoneNumberUtils.normalizeNumber(findPhoneNumber);
        }
        StringBuilder stringBuilder = new StringBuilder();
        int length = findPhoneNumber.length();
        for (int i = 0; i < length; i++) {
            char charAt = findPhoneNumber.charAt(i);
            int digit = Character.digit(charAt, 10);
            if (digit != -1) {
                stringBuilder.append(digit);
            } else if (stringBuilder.length() == 0 && charAt == '+') {
                stringBuilder.append(charAt);
            } else if ((charAt >= 'a' && charAt <= 'z') || (charAt >= 'A' && charAt <= 'Z')) {
                return normalizeContactNumber(PhoneNumberUtils.convertKeypadLettersToDigits(findPhoneNumber));
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Depth-first scan of node text that returns the first number found. Nodes whose id is in
     * systemui or ends in clock, date or timer are skipped, but their children are still searched.
     */
    private static String findPhoneNumber(AccessibilityNodeInfo info, Set<AccessibilityNodeInfo> seen) {
        String viewId;
        String value;
        if (info == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            info.refresh();
        }
        seen.add(info);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            viewId = info.getViewIdResourceName();
        } else {
            // Below API 18 there is no view id, so every node's text is checked.
            viewId = null;
        }
        if (viewId == null || !(viewId.startsWith("com.android.systemui:") || viewId.endsWith("clock") || viewId.endsWith("date") || viewId.endsWith("timer"))) {
            CharSequence text = info.getText();
            if (text != null) {
                value = getPhoneNumberFromText(text);
                if (value != null) {
                    return value;
                }
            }
        }
        for (int i = 0; i < info.getChildCount(); i++) {
            value = findPhoneNumber(info.getChild(i), seen);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /**
     * Orders by start ascending, and the longer span first when starts are equal.
     */
    public static class LinkSpecComparator implements Comparator<LinkSpec> {
        LinkSpecComparator() {
        }

        @Override
        public int compare(LinkSpec p1, LinkSpec p2) {
            if (p1.start < p2.start) {
                return -1;
            }
            if (p1.start > p2.start) {
                return 1;
            }
            if (p1.end >= p2.end) {
                return p1.end > p2.end ? -1 : 0;
            } else {
                return 1;
            }
        }
    }
}
