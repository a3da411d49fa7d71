/*
 * Shows one collected card, chosen by the target_id extra, lets the user edit its note and saves
 * that note to the local card table. onCreate reads the card from the local database and fills the
 * views. It then asks for the visitor's id and fetches fresh card fields from the server on a
 * worker thread. A successful reply is written back to the table, and the screen reloads from it a
 * second later on the main thread. userCard is the shared state: the note watcher edits it, the
 * toolbar save button stores it, and both exits pass its type back to the card list.
 */
package com.melritix.android.hr.enus;

import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CardDetailActivity extends ParentActivity {
    private Toolbar mToolbar;
    TextView mToolbarTitle;
    TextView mToolbarTextBtn;

    View noCardData;
    TextView dataPreparingHint;
    TextView userName;
    TextView organization;
    TextView email;
    TextView country;
    TextView identity;
    LimitedEditText noteInput;
    /**
     * Stays null when the extra is absent. Otherwise it keys the server request and the where
     * clause of every local update.
     */
    String targetId = null;
    /**
     * Taken from the visitor object just before the card request and sent as user_id. It is zero
     * until then.
     */
    int userId;

    ImageToFileLoader imageLoaderImageToFile = new ImageToFileLoader();
    Handler handler = new Handler();
    /**
     * Holds the request thread started most recently. Each retry replaces it with a new thread.
     */
    Thread request;

    /**
     * Null until it is read from the database, and also if that read yields nothing. The save
     * button and the note watcher do nothing while it is null.
     */
    CardObject userCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_detail);

        // getStringExtra returns null for a missing key, so targetId keeps its null default in
        // that case.
        if (getIntent() != null && getIntent().getStringExtra(Constant.TARGET_ID) != null) {
            targetId = getIntent().getStringExtra(Constant.TARGET_ID);
        }

        // Views must exist before getCardInformation, because loadCardData writes into them.
        initialViews();

        if (targetId == null) {
            startActivity(new Intent(CardDetailActivity.this, CardCollectionActivity.class));
            finish();
        }

        // true means read the local data and also refresh from the server. The delayed reload
        // passes false, so it starts no second network round.
        getCardInformation(true);
    }

    public void initialViews() {
        mToolbar = findViewById(R.id.toolbar);
        // Cleared so that only the custom toolbar_title view shows a title.
        mToolbar.setTitle("");
        mToolbarTitle = mToolbar.findViewById(R.id.toolbar_title);
        mToolbarTitle.setText(R.string.visitor_data);

        mToolbarTextBtn = mToolbar.findViewById(R.id.toolbar_text_btn);
        mToolbarTextBtn.setText(R.string.profile_save);
        // Saving also closes this screen and opens the card list (see updateCardInformation).
        mToolbarTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userCard != null) {
                    updateCardInformation();
                }
            }
        });

        mToolbarTextBtn.setVisibility(View.VISIBLE);

        // setSupportActionBar must come before getSupportActionBar, which returns null until a bar
        // is set.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        noCardData = findViewById(R.id.noCardData);
        dataPreparingHint = findViewById(R.id.dataPreparingHint);
        userName = findViewById(R.id.userName);
        organization = findViewById(R.id.organization);
        email = findViewById(R.id.email);
        country = findViewById(R.id.country);
        identity = findViewById(R.id.identity);

        noteInput = findViewById(R.id.noteInput);
        // Mirrors every edit into userCard, so the save button writes what is on screen.
        noteInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A cleared input stores an empty string as the note, never null. Without a card
                // there is nothing to hold the note.
                if (userCard == null) {
                    return;
                }
                if (s != null && s.toString() != null && s.toString().length() > 0) {
                    userCard.setNote(s.toString());
                } else {
                    userCard.setNote("");
                }
            }
        });
    }

    private void loadCardData() {
        // Can be called from any thread. When the caller is already on the main thread,
        // runOnUiThread runs the block at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (userCard != null) {
                    logShowEvents(userCard.getId(), userCard.getName(), "Card Content");
                    userName.setText(userCard.getName());
                    organization.setText(userCard.getOrganization());
                    email.setText(userCard.getEmail());
                    country.setText(userCard.getCountry());
                    // Only the exact type "EX" gets the exhibitor label. Any other value, null
                    // included, shows the visitor label.
                    if ("EX".equals(userCard.getType())) {
                        identity.setText(R.string.card_exhibitor);
                    } else {
                        identity.setText(R.string.card_visitor);
                    }

                    // checkPreparing is true when any of the four shown fields holds the
                    // placeholder that CardObject puts in for missing data.
                    if (userCard.checkPreparing()) {
                        dataPreparingHint.setVisibility(View.VISIBLE);
                    } else {
                        dataPreparingHint.setVisibility(View.GONE);
                    }
                    // setText fires the note watcher, which copies the shown text back into
                    // userCard. A null note shows as empty and is stored back as an empty string.
                    noteInput.setText(userCard.getNote());
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Reopens the card list instead of using plain up navigation, and passes the card's type
        // under CARD_TYPE. Without a card, no type is sent.
        Intent cardCollectionIntent = new Intent(CardDetailActivity.this, CardCollectionActivity.class);
        if (userCard != null) {
            cardCollectionIntent.putExtra(Constant.CARD_TYPE, userCard.getType());
        }
        startActivity(cardCollectionIntent);
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        // Same as the up button, but the super implementation is not called, so the default back
        // handling does not run.
        Intent cardCollectionIntent = new Intent(CardDetailActivity.this, CardCollectionActivity.class);
        if (userCard != null) {
            cardCollectionIntent.putExtra(Constant.CARD_TYPE, userCard.getType());
        }
        startActivity(cardCollectionIntent);
        finish();
    }

    /**
     * Always reloads userCard from the database first and shows it. With netUpdate it then chains
     * the visitor lookup, the card request, the table update and a delayed reload. Each step runs
     * only if the one before it produced data.
     */
    private void getCardInformation(boolean netUpdate) {

        // Replaces the card object. Any note typed but not saved is lost unless the caller
        // restores it, as the delayed reload does.
        userCard = CallDBSQLMethod.getCardData(this, targetId);
        loadCardData();

        if (netUpdate) {
            new GetVisitorDataTask(this, new GetVisitorDataTask.PostExecution() {
                @Override
                public void onPostExecution(VisitorObject mObject) {
                    if (mObject != null) {
                        userId = mObject.getId();
                        ArrayList<NameValuePair> params = new ArrayList<>();
                        params.add(new BasicNameValuePair(Constant.USER_ID, Integer.toString(userId)));
                        params.add(new BasicNameValuePair(Constant.TARGET_ID, targetId));
                        // Starting retry at 5 means a failed request is not retried. retry < 5 is
                        // false, so afterMatching gets the null or empty reply at once.
                        getCard(params, new CaptureActivity.DataMatchingMethod() {
                            @Override
                            public void afterMatching(String response) {
                                // afterMatching runs on getCard's worker thread. The parsing and
                                // the table write happen off the main thread, and only the reload
                                // is posted back.
                                if (response != null) {
                                    try {
                                        JSONObject userData = new JSONObject(response);
                                        // Any reply code other than the success code leaves the
                                        // table and the screen unchanged. A missing key throws and
                                        // lands in the catch below.
                                        if (userData.getString(Constant.RESULT_CODE).equals(Constant.RESPONSE_CODE_SUCCESS)) {
                                            final JSONObject data = userData.getJSONObject(Constant.DATA);
                                            String Name = data.getString(Constant.CARD_NAME);
                                            String comName = data.getString(Constant.CARD_COMPANY_NAME);
                                            String Email = data.getString(Constant.CARD_EMAIL);
                                            String Country = data.getString(Constant.CARD_COUNTRY);

                                            // The same Constant keys serve as JSON field names and
                                            // as column names, so the four values are copied
                                            // across unchanged. The note column is not written
                                            // here, so a server refresh never replaces a stored
                                            // note.
                                            ContentValues valuesUpdate = new ContentValues();
                                            valuesUpdate.put(Constant.CARD_NAME, Name);
                                            valuesUpdate.put(Constant.CARD_COMPANY_NAME, comName);
                                            valuesUpdate.put(Constant.CARD_EMAIL, Email);
                                            valuesUpdate.put(Constant.CARD_COUNTRY, Country);

                                            // sqlEscapeString quotes the id, so for an id abc the
                                            // clause reads target_id = 'abc'.
                                            CallDBSQLMethod.UpdateDataBaseData(CardDetailActivity.this, valuesUpdate, Constant.DB_NAME_CARD_COLLECTION, " " + Constant.TARGET_ID + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(targetId)));

                                            // handler was created on the main thread, so the
                                            // reload runs there one second after the write. The
                                            // note being typed is kept over the stored one.
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Here getCardInformation's loadCardData runs at
                                                    // once and puts the stored note into the input, and
                                                    // the watcher copies it into userCard. Setting
                                                    // typedNote back makes the watcher copy that text
                                                    // instead. The saved cursor end still fits, because
                                                    // the text is the same as before the reload.
                                                    String typedNote = noteInput.getText().toString();
                                                    int cursor = noteInput.getSelectionEnd();
                                                    getCardInformation(false);
                                                    noteInput.setText(typedNote);
                                                    noteInput.setSelection(cursor);
                                                }
                                            }, 1000);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, 5);
                    }
                }
            }).execute();
        }
    }

    /**
     * Writes the note and status 1 to the row for targetId, shows a confirmation and returns to
     * the card list. The caller must make sure userCard is not null, as the save button's listener
     * does.
     */
    private void updateCardInformation() {
        ContentValues values = new ContentValues();
        values.put(Constant.CARD_NOTE, userCard.getNote());
        values.put(Constant.COLLECTION_STATUS, 1);

        CallDBSQLMethod.UpdateDataBaseData(CardDetailActivity.this, values, Constant.DB_NAME_CARD_COLLECTION, " " + Constant.TARGET_ID + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(targetId)));

        Utils.customToast(CardDetailActivity.this, R.string.card_save, Toast.LENGTH_SHORT);

        startActivity(new Intent(CardDetailActivity.this, CardCollectionActivity.class));
        finish();
    }

    @Override
    public void loadImageToFile(ImageView imageView, String imageUrl, String path, String fileName) {
        try {
            imageLoaderImageToFile.DisplayImage(imageUrl, imageView, null, path, fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs one GET on a new thread and hands the reply to onDataObtain on that same thread. A null
     * or empty reply counts as a failure and starts a fresh thread with retry plus one, until
     * retry reaches 5. From retry 0 that allows up to six attempts, and the last reply goes to the
     * callback whether it failed or not.
     */
    private void getCard(final ArrayList<NameValuePair> params, final CaptureActivity.DataMatchingMethod onDataObtain, final int retry) {
        request = new Thread(new Runnable() {
            @Override
            public void run() {
                String url = Constant.URL_API_DOMAIN + Constant.API_CARD_INFORMATION;
                // params are added to the URL as query data.
                url = InternetHandler.addGetDataToUrl(url, params, getApplicationContext());
                String cardData = InternetHandler.sendGetDataToInternetWithNoExtras(url, null, getApplicationContext());
                boolean success = false;
                if (cardData != null && !cardData.equals("")) {
                    success = true;
                }

                if (!success && retry < 5) {
                    getCard(params, onDataObtain, retry + 1);
                } else {
                    onDataObtain.afterMatching(cardData);
                }
            }
        });
        request.start();
    }

    /**
     * Uses the same retry scheme as getCard, but sends params in a POST body to the card update
     * path.
     */
    private void updateCard(final ArrayList<NameValuePair> params, final CaptureActivity.DataMatchingMethod onDataObtain, final int retry) {
        request = new Thread(new Runnable() {
            @Override
            public void run() {
                String url = Constant.URL_API_DOMAIN + Constant.API_CARD_UPDATE;
                String result = InternetHandler.sendPostDataToInternetUrl(params, url, getApplicationContext());
                boolean success = false;
                if (result != null && !result.equals("")) {
                    success = true;
                }

                if (!success && retry < 5) {
                    updateCard(params, onDataObtain, retry + 1);
                } else {
                    onDataObtain.afterMatching(result);
                }
            }
        });
        request.start();
    }
}
