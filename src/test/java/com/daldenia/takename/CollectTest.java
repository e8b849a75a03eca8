/*
 * Drives collecting through the real screens against StubServer. namesTab opens a NameListActivity
 * for a birthday, switches to the tab backed by jmFragment and waits for rows. heart and row reach
 * views of bound rows, and tap clicks a heart and waits for its selected state to flip. onServer
 * reads the collection back through AppUtils.loadNameList. The tests check that collecting
 * persists and shows in later lists, and cover the collections screen's list, detail opening and
 * share image.
 */
package com.daldenia.takename;

import static com.daldenia.takename.NameListTest.names;
import static com.daldenia.takename.NameListTest.open;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.net.callback.BaseCallback;
import common.app.util.AppUtils;

import com.daldenia.qiming.R;
import com.daldenia.takename.entity.NameEntity;
import com.daldenia.takename.ui.CollectActivity;
import com.daldenia.takename.ui.NameDetailActivity;
import com.daldenia.takename.ui.NameListActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** The hearts of the result list, the collections on the stand-in, the collections screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectTest extends AppTest {

    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows not laid out, so only laid-out
        // positions work here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static View heart(RecyclerView list, int position) {
        return row(list, position).findViewById(R.id.iv_name_list_item_collect);
    }

    static RecyclerView namesTab(String birthday) {
        NameListActivity activity = open(names("林", "1", "2", birthday));
        activity.findViewById(R.id.fl_name_list_jm).performClick();
        waitFor(() -> activity.jmFragment.nameRecycler.getChildCount() > 0);
        return activity.jmFragment.nameRecycler;
    }

    static NameEntity name(RecyclerView list, int position) {
        // Reads the bound entity from the adapter's data list by position.
        return (NameEntity) ((app.base.adapter.BaseRecyclerAdapter) list.getAdapter()).data.get(position);
    }

    static void tap(View heart) {
        boolean was = heart.isSelected();
        heart.performClick();
        // Waits for the flip instead of a fixed time, since the change does not happen within
        // performClick.
        waitFor(() -> heart.isSelected() != was);
    }

    /** The names in the stand-in's collection list, as the app loads them. */
    static String onServer() {
        // null means no reply yet, while an empty list gives "", so the wait tells an empty
        // collection apart from a pending request.
        String[] out = {null};
        AppUtils.loadNameList(new BaseCallback() {
            public void onSuccess(Object list) {
                out[0] = "";
                // Names are joined without a separator; e.g. names A and B give "AB".
                for (Object name : (List<?>) list) out[0] += ((NameEntity) name).name;
            }
        }, false);
        waitFor(() -> out[0] != null);
        return out[0];
    }

    @Test
    public void heartCollectsUncollectsAndNewListsFollowIt() {
        // Cleared so collection state left by an earlier test cannot mark hearts.
        AppUtils.collectedNames = null;
        login("13800000006");
        RecyclerView first = namesTab("2022-05-05 10:00:00");
        assertFalse(heart(first, 0).isSelected());
        tap(heart(first, 0));
        assertEquals(name(first, 0).name, onServer());

        // A new list for the same birthday must show the first name collected and the second not.
        RecyclerView second = namesTab("2022-05-05 10:00:00");
        assertTrue(heart(second, 0).isSelected() && !heart(second, 1).isSelected());
        tap(heart(second, 0));
        // After uncollecting, a third list shows the heart off and the server's list is empty.
        assertFalse(heart(namesTab("2022-05-05 10:00:00"), 0).isSelected());
        assertEquals("", onServer());
    }

    @Test
    public void collectionsScreenListsOpensAndShares() {
        login("13800000007");
        CollectActivity empty = Robolectric.buildActivity(CollectActivity.class).setup().get();
        // The loading view goes GONE once the empty collection has loaded; sharing then refuses
        // with a toast.
        waitFor(() -> empty.loadingView.getVisibility() == View.GONE);
        empty.rightIcon.performClick();
        assertEquals("请先收藏数据", lastToast());

        RecyclerView list = namesTab("2021-01-01 06:00:00");
        tap(heart(list, 0));
        tap(heart(list, 1));
        CollectActivity screen = Robolectric.buildActivity(CollectActivity.class).setup().get();
        waitFor(() -> screen.recyclerView.getChildCount() == 2);
        // The screen lists the collected names in the order they were tapped.
        assertEquals(name(list, 0).name + " " + name(list, 1).name, name(screen.recyclerView, 0).name + " " + name(screen.recyclerView, 1).name);
        assertTrue(heart(screen.recyclerView, 0).isSelected());

        row(screen.recyclerView, 1).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(NameDetailActivity.class.getName(), detail.getComponent().getClassName());
        NameEntity opened = (NameEntity) detail.getSerializableExtra("name");
        // The joined name, bazi_id and type extra must equal the second collected name's name and
        // bazi_id with type 1.
        assertEquals(name(list, 1).name + name(list, 1).bazi_id + 1, opened.name + opened.bazi_id + detail.getIntExtra("type", 0));
        // The shared image is as tall as two rows, one per collected name.
        assertEquals(2 * row(screen.recyclerView, 0).getHeight(), NameListTest.share(screen, screen.rightIcon).getHeight());
    }
}
