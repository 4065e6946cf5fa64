/*
 * Checks the database layer in two ways: directly through DaoMaster and its open helper, and
 * through the DBManager singleton that the app calls. Each test writes rows, reads them back
 * through DBManager queries, deletes them and confirms they are gone, so insert, lookup and delete
 * are exercised together. The playlist test also opens the database file with its own helper, so
 * it can read tracks through the playlist relation.
 */
package com.lannero.music.db;

import static org.junit.Assert.*;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannero.music.app.AppContext;
import com.lannero.music.download.bean.DownloadState;
import com.lannero.music.helper.DBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {
    /**
     * Two playlists as JSON, which Gson reads leniently with unquoted keys and values. List 1
     * holds one track (music 7, image i7) and list 2 holds none.
     */
    static final String LISTS = "[{playListId:1,name:a,playListTrack:[{playListId:1,musicId:7,name:s,smallImg:i7}]},"
            + "{playListId:2,name:b,playListTrack:[]}]";

    /**
     * Builds an online song bean named "n" followed by the id, so song(5) is named n5 and later
     * name checks trace back to the id.
     */
    static com.lannero.music.bean.online.RMusic song(long id) {
        return new Gson().fromJson("{id:" + id + ",name:n" + id + "}", com.lannero.music.bean.online.RMusic.class);
    }

    static List<PlayList> lists() {
        return new Gson().fromJson(LISTS, new TypeToken<List<PlayList>>() {}.getType());
    }

    @Test
    public void openHelperCreatesTablesAndUpgradeDropsData() {
        // A separate file, t.db, keeps this schema check apart from the database that DBManager
        // uses.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(AppContext.getMyContext(), "t.db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        String tables = "SELECT count(*) FROM sqlite_master WHERE name IN ('RMUSIC','ALBUM','PLAY_LIST',"
                + "'PLAY_LIST_MUSIC','DOWNLOAD_TASK','SEARCH_HISTORY')";
        assertEquals(6, DatabaseUtils.longForQuery(db, tables, null));
        new DaoMaster(db).newSession().getPlayListDao().insertInTx(lists());
        // Upgrading from version 18 leaves all six tables in place but empties them, so the two
        // inserted playlists are gone afterwards.
        helper.onUpgrade(db, 18, DaoMaster.SCHEMA_VERSION);
        assertEquals(6, DatabaseUtils.longForQuery(db, tables, null));
        assertEquals(0, new DaoMaster(db).newSession().getPlayListDao().count());
    }

    @Test
    public void favouritesAndSearchHistory() {
        DBManager m = DBManager.getInstance();
        // The unqualified RMusic is the entity in this package, built from the online bean.
        m.insert(new RMusic(song(5)));
        assertEquals("n5", m.getRMusicById(5).name);
        m.deleteRMusicById(5);
        assertNull(m.getRMusicById(5));

        for (String s : new String[]{"x", "y"}) {
            SearchHistory h = new SearchHistory();
            h.setHistory(s);
            m.insert(h);
        }
        // The last entry inserted, y, comes back first, so history is listed newest first.
        assertEquals("y", m.getAllSearchHistorys().get(0).getHistory());
        assertEquals(2, m.getAllSearchHistorys().size());
        m.deleteAllSearchHistory();
        assertTrue(m.getAllSearchHistorys().isEmpty());
    }

    @Test
    public void playListsWithTracks() {
        DBManager m = DBManager.getInstance();
        m.insert(lists());
        // Inserting the same lists twice must not double the tracks: the check below still finds
        // exactly one track for list 1.
        m.insert(lists());
        assertEquals(7, m.getPlayListMusic(1, 7).musicId);
        assertNull(m.getPlayListMusic(2, 7));
        // Opens music.db directly; the final count check passes only if this is the file DBManager
        // writes.
        SQLiteDatabase db = new DaoMaster.DevOpenHelper(AppContext.getMyContext(), "music.db", null).getReadableDatabase();
        List<PlayListMusic> tracks = new DaoMaster(db).newSession().getPlayListDao().load(1L).getPlayListTrack();
        assertEquals(1, tracks.size());
        assertEquals("i7", tracks.get(0).getSmallImg());
        m.deleteAllPlayList();
        m.deleteAllPlayListMusics();
        assertNull(m.getPlayListMusic(1, 7));
        assertEquals(0, new DaoMaster(db).newSession().getPlayListDao().count());
    }

    @Test
    public void downloadTasksSplitByFinished() {
        DBManager m = DBManager.getInstance();
        DownloadTask done = new DownloadTask(song(1));
        m.insert(done);
        m.insert(new DownloadTask(song(2)));
        // Marking the stored task finished and updating it moves it from the unfinished query to
        // the finished one, leaving song 2 as the only unfinished task.
        done.setDownloadState(DownloadState.FINISH.ordinal());
        m.update(done);
        assertEquals(1, m.getAllFinishedDownloadTasks().get(0).getMusicId());
        assertEquals(2, m.getAllUnFinishDownloadTasks().get(0).getMusicId());
        assertEquals(1, m.getAllUnFinishDownloadTasks().size());
        m.delete(done);
        assertNull(m.getDownloadTaskByMusicId(1));
        // The file name comes from the song name, so task 2 is named n2.
        assertEquals("n2", m.getDownloadTaskByMusicId(2).getFileName());
    }
}
