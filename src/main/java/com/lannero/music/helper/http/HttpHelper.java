/*
 * Builds each server request URL by appending a path and query to the base URL, which is read
 * fresh from preferences on every call, so a changed value takes effect at once. Free-text values
 * such as the phone number, column id, keyword and account number go through encode, while numeric
 * ids and paging values are appended as they are. The playlist URLs also read the stored
 * "accountno" on each call. getNetWorkType separately classifies the active connection as Wi-Fi,
 * mobile or none.
 */
package com.lannero.music.helper.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lannero.music.R;
import com.lannero.music.app.AppContext;
import com.lannero.music.util.DataManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The server's URLs. The base URL is the preference "serverUrl", by default R.string.server_url.
 */
public class HttpHelper {

    /**
     * Paths such as "mobile/login" are appended with no separator, so the stored base URL must end
     * with a slash.
     */
    public static String getBaseUrl() {
        return DataManager.getInstance().getString("serverUrl",
                AppContext.getMyContext().getString(R.string.server_url));
    }

    public static String getMobileLoginURl() {
        return getBaseUrl() + "mobile/login";
    }

    public static String getRegisterGetIdentifyCodeURL(String phoneNumber) {
        return getBaseUrl() + "mobile/code?phoneNumber=" + encode(phoneNumber);
    }

    public static String getMobileRegisterURL() {
        return getBaseUrl() + "mobile/register";
    }

    public static String getResetPassWordURl() {
        return getBaseUrl() + "mobile/reset";
    }

    public static String getGroupItemsUri() {
        return getBaseUrl() + "groups";
    }

    public static String getArtistDetailUri(long artistId) {
        return getBaseUrl() + "artist?id=" + artistId;
    }

    /**
     * Every argument is numeric and appended unencoded; e.g. (2, 7, 20, 10) gives
     * "albums?type=2&id=7&start=20&size=10".
     */
    public static String getAlbumListUri(int type, long id, int start, int size) {
        return getBaseUrl() + "albums?type=" + type + "&id=" + id + "&start=" + start + "&size=" + size;
    }

    /** A boutique column's first albums (the FM list). */
    public static String getAlbumListUri(String columnId, int size) {
        // Fixes type=1 and start=0, and encodes the column id because it is free text; e.g.
        // ("abc", 6) gives "albums?type=1&id=abc&start=0&size=6".
        return getBaseUrl() + "albums?type=1&id=" + encode(columnId) + "&start=0&size=" + size;
    }

    public static String getAlbumGroupDetailUri(long groupId, int start, int size) {
        return getBaseUrl() + "albumgroup?id=" + groupId + "&start=" + start + "&size=" + size;
    }

    public static String getAlbumDetailUri(long albumId) {
        return getBaseUrl() + "album?id=" + albumId;
    }

    /** type: music, album or artist. */
    public static String getSearchUri(String type, String keyword, int start, int size) {
        // type is appended unencoded, so it must already be URL-safe; the keyword is form-encoded,
        // so "a b" becomes "a+b".
        return getBaseUrl() + "search?type=" + type + "&keyword=" + encode(keyword) + "&start=" + start + "&size=" + size;
    }

    public static String getAllPlayListUrl() {
        // With no account number stored, the request still carries accountNo, with an empty value.
        return getBaseUrl() + "playlists?accountNo=" + encode(DataManager.getInstance().getString("accountno", ""));
    }

    public static String getAddSongToPlayListActivityUrl(long playListId, long musicId) {
        return getBaseUrl() + "playlist/add?accountNo=" + encode(DataManager.getInstance().getString("accountno", ""))
                + "&playListId=" + playListId + "&musicId=" + musicId;
    }

    /** 4 mobile, 5 wifi, 0 no network. */
    public static int getNetWorkType(Context context) {
        // Only the active network counts; a connected network that is neither Wi-Fi nor mobile
        // also yields 0.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 5;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 4 : 0;
    }

    private static String encode(String value) {
        try {
            // null is sent as an empty value; every Java platform must support UTF-8, so the
            // checked exception cannot occur and is rethrown unchecked.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
