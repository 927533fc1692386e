/*
 * Drives the emergency contact screen under Robolectric against a BackendServer from StandIn. Each
 * step checks both what the screen shows and the list the server keeps for the logged-in uid.
 * PhoneContacts is registered as the contacts provider so that a pick result can be resolved to a
 * name and number. addFromPhone clicks the add item, answers the pick intent with a contact URI
 * and waits for the new row. find and row locate rows by their label text, and toast reads the
 * latest custom toast.
 */
package com.obnonex.passenger.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnonex.passenger.R;
import com.obnonex.passenger.StandIn;
import com.obnonex.passenger.StandInRunner;
import com.obnonex.passenger.app.api.ApiClient;
import com.obnonex.passenger.view.SwipeLayout;
import com.obnonex.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Emergency contacts: added from the phone's contacts, deleted with a swipe; the last one stays. */
@RunWith(StandInRunner.class)
public class EmergencyContactActivityTest {

    /** The phone's contacts, as the system's contacts provider holds them: id, name, number. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Rows of id, display name and number. The id is what a picked contact URI ends with, and
         * it is what the phone query's first selection argument is matched against.
         */
        static final String[][] PEOPLE = {{"1", "妈妈", "139 0000 0001"}, {"2", "爸爸", "139 0000 0002"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A phone-number query returns the number and name of every person whose id equals
            // args[0]. A query for id 2 yields one row with 139 0000 0002, spaces included, while
            // the test expects the server to hold 13900000002.
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME});
                for (String[] p : PEOPLE) {
                    if (p[0].equals(args[0])) phones.addRow(new Object[]{p[2], p[1]});
                }
                return phones;
            }
            // Any other URI, such as a contact URI ending in /2, gets one _ID row holding that
            // last segment. The screen learns the id from this row and uses it in the phone query.
            MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID});
            contact.addRow(new Object[]{uri.getLastPathSegment()});
            return contact;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Writes do nothing here: insert returns null, and delete and update report 0 rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Searches depth-first from v and returns the first view with this id whose text also equals
     * text when text is non-null. Views matched by text must be TextViews, or the cast fails.
     * Returns null when nothing matches.
     */
    private static View find(View v, int id, String text) {
        if (v.getId() == id && (text == null || ((TextView) v).getText().toString().equals(text))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row that shows the contact's name. */
    private static SwipeLayout row(Activity screen, String name) {
        View label = find(screen.findViewById(R.id.recyclerView), R.id.tvContact, name);
        // The label sits directly inside the SwipeLayout, so its parent is the row. A null result
        // means no row shows that name.
        return label == null ? null : (SwipeLayout) label.getParent();
    }

    private static void addFromPhone(EmergencyContactActivity screen, int contactId, String name) throws InterruptedException {
        // The add control is an item inside the list, so it exists only after the list has loaded.
        StandIn.waitFor(() -> find(screen.findViewById(R.id.recyclerView), R.id.ivAdd, null) != null);
        find(screen.findViewById(R.id.recyclerView), R.id.ivAdd, null).performClick();
        // The click must start an activity for result with ACTION_PICK. That intent is consumed
        // here and answered with RESULT_OK and Contacts.CONTENT_URI with the contact id appended,
        // which PhoneContacts resolves.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId)));
        // Returns only once a row showing the name has appeared.
        StandIn.waitFor(() -> row(screen, name) != null);
    }

    private static String toast() {
        // Reads tv_message from the latest toast's custom view; this needs a toast to have been
        // shown.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message)).getText().toString();
    }

    @Test
    public void contactsAreAddedFromThePhoneAndDeletedWithASwipe() throws Exception {
        BackendServer server = StandIn.start();
        String uid = StandIn.login("13800001251").getUid();
        // Without this provider and the READ_CONTACTS grant, the add click ends in a permission
        // toast, as the second test shows.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        EmergencyContactActivity screen = Robolectric.buildActivity(EmergencyContactActivity.class).setup().get();
        addFromPhone(screen, 1, "妈妈");
        addFromPhone(screen, 2, "爸爸");
        // The server's own list for this uid, kept by reference so that the later size check sees
        // the delete.
        List<Map<String, Object>> kept = server.settings.contacts.get(uid);
        // Index 1 is the second contact added, and its number is stored without the spaces that
        // PhoneContacts returned.
        assertEquals("13900000002", kept.get(1).get("phone"));

        SwipeLayout father = row(screen, "爸爸");
        // Opening the row reveals the delete action behind it so that it can be clicked.
        father.open(false);
        father.findViewById(R.id.tvDelete).performClick();
        // Once the row has gone, the server's list must have shrunk to just the first contact.
        StandIn.waitFor(() -> row(screen, "爸爸") == null);
        assertEquals(1, kept.size());
        assertEquals("妈妈", kept.get(0).get("name"));
    }

    @Test
    public void noPermissionAddsNothingAndTheLastContactStays() throws Exception {
        BackendServer server = StandIn.start();
        String uid = StandIn.login("13800001252").getUid();
        // The only contact is added through the API before the screen opens, and READ_CONTACTS is
        // never granted in this test.
        ApiClient.getInstance().addEmergencyContact("哥哥", "13900000003").blockingFirst();
        EmergencyContactActivity screen = Robolectric.buildActivity(EmergencyContactActivity.class).setup().get();
        StandIn.waitFor(() -> row(screen, "哥哥") != null);
        // Without the permission, the click shows a toast and starts no pick.
        find(screen.findViewById(R.id.recyclerView), R.id.ivAdd, null).performClick();
        assertEquals("没有权限", toast());

        SwipeLayout brother = row(screen, "哥哥");
        brother.open(false);
        brother.findViewById(R.id.tvDelete).performClick();
        // Deleting the only contact is refused with a toast, and both the row and the server's
        // single entry stay.
        assertEquals("因安全需要，无法删除最后一位联系人", toast());
        assertNotNull(row(screen, "哥哥"));
        assertEquals(1, server.settings.contacts.get(uid).size());
    }
}
