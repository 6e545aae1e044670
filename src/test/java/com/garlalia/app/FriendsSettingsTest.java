package com.garlalia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.resources.R;
import com.app.resources.StandInApplication;
import com.garlalia.app.activity.ConnectionsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Friends, contacts, history, notifications, settings and profile, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StandInApplication.class, qualifiers = "w411dp-h731dp-xhdpi")
public class FriendsSettingsTest {

    /** The phone's address book: name and number rows of ContactsContract's phone table. */
    public static class AddressBook extends ContentProvider {
        static final List<String[]> rows = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (String[] row : rows) c.addRow(row);
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static Phone signedInWithContacts(String number, String[]... contacts) throws Exception {
        AddressBook.rows.clear();
        for (String[] c : contacts) AddressBook.rows.add(c);
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        return Phone.signedIn(number);
    }

    private static void await(Phone phone, BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) phone.pass(50);
        assertTrue(done.getAsBoolean());
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    @Test
    public void friendsTabListsContactsWhoPlayAndChallengesOne() throws Exception {
        Phone.account("716000001", "Otieno");
        Phone phone = signedInWithContacts("716000000", new String[]{"Otieno", "0716 000 001"}, new String[]{"Auntie", "0716000099"});
        phone.tap(R.id.navigation_friends);
        assertTrue(phone.follow(3000));
        assertEquals(ConnectionsActivity.class, phone.screen.getClass());
        await(phone, () -> phone.texts().contains("Otieno"));
        assertTrue(StandInApplication.server.requests().contains("POST /api/v1/contacts"));
        RecyclerView rows = phone.screen.findViewById(R.id.rvWidget);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.row_container).performClick();
        phone.pass(50);
        Dialog options = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + texts(options.getWindow().getDecorView()));
        assertTrue(options.isShowing());
        assertTrue(texts(options.getWindow().getDecorView()).toString(), texts(options.getWindow().getDecorView()).contains("Kadi Game Options"));
    }
}
