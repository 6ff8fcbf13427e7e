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
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;

import com.lanvozo.callrecorder.service.MyAccessibilityService;
import com.lanvozo.callrecorder.service.paterm;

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

    private static class SpanClass {
        String Name;
        URLSpan Url;
        int end;
        int start;

        SpanClass() {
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
        if (Build.VERSION.SDK_INT >= 18 && s != null) {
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
        if (Build.VERSION.SDK_INT >= 18) {
            info.refresh();
        }
        seen.add(info);
        // Below API 18 there is no view id, so no node counts and only the children are searched.
        String viewIdResourceName = Build.VERSION.SDK_INT >= 18 ? info.getViewIdResourceName() : null;
        if (viewIdResourceName != null && !viewIdResourceName.startsWith("com.android.systemui:")) {
            // Character code 47 is '/'. The substring keeps the slash, so "pkg:id/caller_name"
            // becomes "/caller_name".
            int lastIndexOf = viewIdResourceName.lastIndexOf(47);
            if (lastIndexOf != -1) {
                viewIdResourceName = viewIdResourceName.substring(lastIndexOf);
                if (viewIdResourceName.toLowerCase().contains("name")) {
                    CharSequence text = info.getText();
                    if (text != null) {
                        String phoneFromDataBase = getPhoneFromDataBase(context, text.toString());
                        Log.v("debug1", "game =" + text.toString());
                        if (phoneFromDataBase != null) {
                            return Extract1(phoneFromDataBase);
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
    public static String Extract2(String findPhoneNumber) {
        if (TextUtils.isEmpty(findPhoneNumber)) {
            return findPhoneNumber;
        }
        if (Build.VERSION.SDK_INT >= 21) {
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
                return Extract2(PhoneNumberUtils.convertKeypadLettersToDigits(findPhoneNumber));
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Below API 28 this mimics Linkify.addLinks. Returns false for a zero mask or when no link is
     * found.
     */
    @SuppressLint({"WrongConstant"})
    public static boolean CheckSpannable(Spannable text, int mask) {
        if (Build.VERSION.SDK_INT >= 28) {
            return Linkify.addLinks(text, mask);
        }
        if (mask == 0) {
            return false;
        }
        // Old URL spans are removed first so they don't compete with the new matches.
        URLSpan[] oldSpans = (URLSpan[]) text.getSpans(0, text.length(), URLSpan.class);
        for (int length = oldSpans.length - 1; length >= 0; length--) {
            text.removeSpan(oldSpans[length]);
        }
        // Mask bit 4 (phone numbers) is left to Linkify itself. grep then sees those spans as
        // existing ones and weighs them against the web and email matches.
        if ((mask & 4) != 0) {
            Linkify.addLinks(text, 4);
        }
        ArrayList<SpanClass> links = new ArrayList<>();
        paterm link = new paterm();
        if ((mask & 1) != 0) {
            FindByMatcher(links, text, link.game, new String[]{"http://", "https://", "rtsp://"}, Linkify.sUrlMatchFilter, null);
        }
        if ((mask & 2) != 0) {
            FindByMatcher(links, text, link.host, new String[]{"mailto:"}, null, null);
        }
        grep(links, text);
        if (links.size() == 0) {
            return false;
        }
        // Only new matches, which have no Url, get a span. Existing spans that survive grep stay
        // as they are.
        for (SpanClass ob : links) {
            if (ob.Url == null) {
                getspan(ob.Name, ob.start, ob.end, text);
            }
        }
        return true;
    }

    private static void getspan(String name, int start, int end, Spannable text) {
        text.setSpan(new URLSpan(name), start, end, 33);
    }

    private static void FindByMatcher(ArrayList<SpanClass> links, Spannable text, Pattern pattern, String[] schemes, Linkify.MatchFilter matchFilter, Linkify.TransformFilter transformFilter) {
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            if (matchFilter == null || matchFilter.acceptMatch(text, start, end)) {
                SpanClass ob = new SpanClass();
                String url = fecth(matcher.group(0), schemes, matcher, transformFilter);
                ob.Name = url;
                ob.start = start;
                ob.end = end;
                links.add(ob);
            }
        }
    }

    private static String fecth(String text, String[] scheme, Matcher matcher, Linkify.TransformFilter transFilter) {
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
    private static void grep(ArrayList<SpanClass> links, Spannable text) {
        int i = 0;
        URLSpan[] oldSpans = (URLSpan[]) text.getSpans(0, text.length(), URLSpan.class);
        int oldSrazmer = 0;
        while (oldSrazmer < oldSpans.length) {
            SpanClass newl = new SpanClass();
            newl.Url = oldSpans[oldSrazmer];
            newl.start = text.getSpanStart(oldSpans[oldSrazmer]);
            newl.end = text.getSpanEnd(oldSpans[oldSrazmer]);
            links.add(newl);
            oldSrazmer++;
        }
        Collections.sort(links, new sortList());
        oldSrazmer = links.size();
        while (i < oldSrazmer - 1) {
            int ii;
            SpanClass l1 = (SpanClass) links.get(i);
            SpanClass l2 = (SpanClass) links.get(i + 1);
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
                URLSpan span = ((SpanClass) links.get(ii)).Url;
                if (span != null) {
                    text.removeSpan(span);
                }
                links.remove(ii);
                oldSrazmer--;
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
                phoneNumber = Extract2(phoneNumber);
                if (phoneNumber.length() >= 3) {
                    return phoneNumber;
                }
            }
        }
        Spannable buffer = new SpannableString(text);
        if (!CheckSpannable(buffer, 4)) {
            return null;
        }
        URLSpan[] urlSpans = (URLSpan[]) buffer.getSpans(0, buffer.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            String url = urlSpan.getURL();
            if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
                String phoneNumber2 = Extract2(url.substring(4));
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
     * Same cleanup as Extract2, for example "+1 (555) 123" becomes "+1555123".
     */
    public static String Extract1(String findPhoneNumber) {
        if (TextUtils.isEmpty(findPhoneNumber)) {
            return findPhoneNumber;
        }
        if (Build.VERSION.SDK_INT >= 21) {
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
                return Extract1(PhoneNumberUtils.convertKeypadLettersToDigits(findPhoneNumber));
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
        if (Build.VERSION.SDK_INT >= 18) {
            info.refresh();
        }
        seen.add(info);
        if (Build.VERSION.SDK_INT >= 18) {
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
    public static class sortList implements Comparator<SpanClass> {
        sortList() {
        }

        @Override
        public int compare(SpanClass p1, SpanClass p2) {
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
