/*
 * Admin screen that lists ads from the admin list node of the Firebase Realtime Database. onCreate
 * builds an AnonseAdapter in ADMIN mode over an empty list and attaches a child listener to a
 * query for the first ten children. Each added child is read as an Anons and appended. When a
 * child is removed, the listener is detached, the adapter cleared and a fresh listener attached,
 * so the list is refilled from scratch. The reference and listener are kept in fields so onDestroy
 * can detach them.
 */
package com.pl.ajoinfinity.gejanonsepolska.activities;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.anons.AnonseAdapter;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.pl.ajoinfinity.gejanonsepolska.R;
import com.pl.ajoinfinity.gejanonsepolska.activities.showAnons.ShowAnonsActivity;
import com.pl.ajoinfinity.gejanonsepolska.user.Anons;

import java.util.ArrayList;

import app.logging.AppLog;

public class AdminMainActivity extends AppCompatActivity {
    ListView listView;
    AnonseAdapter adapter;

    ChildEventListener anonsListListener;
    DatabaseReference anonsListRef;
    Query anonsListQuery;

    /**
     * Static entry point that the anonymous listener uses to re-run addAnonsListListener on the
     * same activity and adapter.
     */
    static void addAnonsToAdapter(AdminMainActivity adminMainActivity, AnonseAdapter anonseAdapter) {
        adminMainActivity.addAnonsListListener(anonseAdapter);
    }

    /**
     * Overwrites anonsListRef, anonsListListener and anonsListQuery on every call. Anything that
     * re-attaches must detach the old listener first, as onChildRemoved does.
     */
    private void addAnonsListListener(final AnonseAdapter anonseAdapter){
        anonsListRef = FirebaseDatabase.getInstance().getReference().child(Anons.getAdminListDatabaseReferencesString());

        AppLog.log("addAnonsListListener","addMessagesListListener: anonsListRef: " + anonsListRef);

        anonsListListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                //выборка данных для добавления в список
                AppLog.log("addAnonsListListener","onChildAdded: " + dataSnapshot);
                // getValue maps the snapshot's fields onto a new Anons, which needs a public
                // no-argument constructor.
                Anons anons = dataSnapshot.getValue(Anons.class);
                anonseAdapter.add(anons);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
                // Edits are only logged. The adapter keeps the old copy until a removal triggers a
                // full reload.
                AppLog.log("addAnonsListListener","onChildChanged: " + dataSnapshot);
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                AppLog.log("addAnonsListListener","onChildRemoved: ");
                // Rebuilding the whole list keeps it at the first ten children. For example, with
                // 12 children, removing one of the first ten brings the 11th into view after the
                // reload.
                anonsListRef.removeEventListener(this);
                anonseAdapter.clearItems();
                addAnonsToAdapter(AdminMainActivity.this, anonseAdapter);
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                AppLog.log("addAnonsListListener","onCancelled: ");

            }
        };

        if (anonsListRef != null) {
            // limitToFirst(10) with no explicit ordering returns the first ten children by key.
            anonsListQuery = anonsListRef.limitToFirst(10);
            anonsListQuery.addChildEventListener(anonsListListener);
        } else {
            AppLog.log("addAnonsListListener","messagesListListener: messagesListRef = null");
        }
    }

    private ArrayList createAnonsList(){
        return new ArrayList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_main);

        listView= (ListView)findViewById(R.id.listView);

        // Uses the ADMIN page type with the admin row layout. The backing list starts empty and is
        // filled only by the listener.
        adapter = new AnonseAdapter(ShowAnonsActivity.PageType.ADMIN, AdminMainActivity.this,
                R.layout.admin_row,
                R.layout.anons_text_row,
                createAnonsList()
        );

        listView.setAdapter(adapter);

        addAnonsListListener(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching here stops callbacks from touching the adapter after the activity is gone.
        anonsListRef.removeEventListener(anonsListListener);
    }
}
