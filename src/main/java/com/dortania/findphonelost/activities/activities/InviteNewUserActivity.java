/*
 * Contacts screen that uses both a local store and the Firebase tree. The add button checks the
 * two fields, rejects a number already stored, saves the contact locally and writes the paired
 * friend_requests entries keyed by both numbers, then rebuilds the list. showContacts builds a
 * fresh CityAdapter from the store each time, and its row callbacks look up positions in the list
 * read at that moment. openLocation reads the contact's users record once and starts
 * PhoneLocationActivity with it. Every Firebase write is keyed by the own number that
 * PermissionsActivity saved.
 */
package com.dortania.findphonelost.activities.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortania.findphonelost.R;
import com.dortania.findphonelost.activities.databasepackage.CityAdapter;
import com.dortania.findphonelost.activities.databasepackage.DatabaseHandler;
import com.dortania.findphonelost.activities.databasepackage.ItemClickListener;
import com.dortania.findphonelost.activities.databasepackage.Model;
import com.dortania.findphonelost.activities.databasepackage.ViewItemClickListner;
import com.dortania.findphonelost.activities.modelUser.ClientUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

/**
 * Contacts screen: contacts are kept in the local DatabaseHandler store, and adding one sends that
 * number a friend request. A row's view action opens the contact's location, its delete action
 * removes the contact.
 */
public class InviteNewUserActivity extends AppCompatActivity {
    DatabaseHandler db;
    DatabaseReference rootReference;
    RecyclerView contactList;
    /**
     * The own number read from trustedcontact. The screen expects it to be set, because it keys
     * both friend_requests writes.
     */
    String me;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_new_user);
        db = new DatabaseHandler(this);
        me = getSharedPreferences("Najaf", Context.MODE_PRIVATE).getString("trustedcontact", null);
        rootReference = FirebaseDatabase.getInstance().getReference();
        final EditText contactName = findViewById(R.id.contact_name);
        final EditText contactNumber = findViewById(R.id.contact_number);
        contactList = findViewById(R.id.contactList);
        contactList.setLayoutManager(new LinearLayoutManager(this));

        Button addContact = findViewById(R.id.btn_add_contact);
        addContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so input made only of spaces counts as empty.
                String name = contactName.getText().toString().trim();
                String number = contactNumber.getText().toString().trim();
                if (name.isEmpty() || number.isEmpty()) {
                    Toast.makeText(InviteNewUserActivity.this, "Enter a name and a phone number", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The duplicate check looks only at the number, so two contacts may share a name.
                if (db.isPhoneIndatabase(number)) {
                    Toast.makeText(InviteNewUserActivity.this, "Number already exists", Toast.LENGTH_SHORT).show();
                    return;
                }
                db.AddNewConatctintoDb(new Model(name, number));
                // The request shows as received on the other side and as sent on this one.
                rootReference.child("friend_requests").child(number).child(me).child("request_type").setValue("received");
                rootReference.child("friend_requests").child(me).child(number).child("request_type").setValue("sent");
                // The fields are cleared only after a successful add, so rejected input stays on
                // screen to be corrected.
                contactName.setText("");
                contactNumber.setText("");
                showContacts();
            }
        });
        showContacts();
    }

    private void showContacts() {
        // The list is captured as final so that the row callbacks below resolve positions against
        // the same list the adapter shows.
        final List<Model> contacts = db.finnAlleKontakter();
        CityAdapter cityAdapter = new CityAdapter(contacts, R.layout.contact_row, this);
        cityAdapter.setitemviewclicklistner(new ViewItemClickListner() {
            @Override
            public void onViewClick(View v, int pos) {
                openLocation(contacts.get(pos).getPhoneNumaber());
            }
        });
        cityAdapter.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Deleting rebuilds the whole adapter from the store, so the remaining rows get
                // new positions.
                db.deleteEntry(contacts.get(position));
                showContacts();
            }
        });
        contactList.setAdapter(cityAdapter);
    }

    // Reads users/<number> once (the listener removes itself) and shows it on the location screen.
    private void openLocation(final String number) {
        final DatabaseReference userReference = rootReference.child("users").child(number);
        userReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The listener is removed before anything else, so a later change to the record
                // cannot start the screen a second time.
                userReference.removeEventListener(this);
                ClientUser user = dataSnapshot.getValue(ClientUser.class);
                Intent intent = new Intent(InviteNewUserActivity.this, PhoneLocationActivity.class);
                // A contact with no users record opens with its number alone.
                if (user != null) {
                    intent.putExtra("mnumber_username", user.getuSername());
                    intent.putExtra("mnumber_useradress", user.getmAdress());
                    intent.putExtra("mnumber_userphotourl", user.getUserphotourl());
                    intent.putExtra("mnumber_userlatitude", user.getfLatitude());
                    intent.putExtra("mnumber_userlongitude", user.getfLongitude());
                }
                intent.putExtra("mnumber_userphonenumber", number);
                startActivity(intent);
            }

            // A cancelled read opens nothing.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }
}
