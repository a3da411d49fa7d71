/*
 * Shows the visitor's collected cards from the local database and refreshes their details from the
 * server. getCardList builds the list from the card table and always appends one extra entry built
 * on the spot. On its first call it also fetches the visitor and the server's card list, writes
 * the name, company, email and country into matching rows, and then rebuilds the list. The toolbar
 * button asks the server to export the collection. Network calls run on new threads and report
 * back through CaptureActivity.DataMatchingMethod, so UI changes in those callbacks go through
 * runOnUiThread. Tapping a card opens its detail, and tapping an entry that is not a card starts
 * the scanner.
 */
package com.melritix.android.hr.enus;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardCollectionActivity extends ParentActivity{

	private Toolbar mToolbar;
	TextView mToolbarTitle;
	ImageView outputBtn;
	TextView noCardCollection;
	
	ListView cardListView;
	CardListAdapter mAdapter;
	
	/**
	 * Hold the latest request threads. Each retry replaces the field with a new thread.
	 */
	Thread output, request;
	View progressView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_collection);		
		logShowEvents(null, null, "Card Collection Page");
		initialViews();
		
		// True asks for a server refresh after the local list is shown.
		getCardList(true);
	}
	
	public void initialViews(){
		mToolbar = findViewById(R.id.toolbar);
		mToolbar.setTitle("");
		mToolbarTitle = mToolbar.findViewById(R.id.toolbar_title);
		mToolbarTitle.setText(R.string.my_card);
		
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        
        cardListView = findViewById(R.id.cardListView);
        
        outputBtn = mToolbar.findViewById(R.id.collectBtn);
        outputBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View view) {
				
				startBackgroundUpdateThread(CardCollectionActivity.this);
				
				//call webAPI for output card data
				view.setEnabled(false);
				progressView.setVisibility(View.VISIBLE);
				// getCardList always appends one entry, so a size above 1 means there is at least
				// one more entry to export.
				if(mAdapter != null && mAdapter.originalList.size() > 1){
					new GetVisitorDataTask(CardCollectionActivity.this, new GetVisitorDataTask.PostExecution() {
						
						@Override
						public void onPostExecution(final VisitorObject visitorObject) {
							if(visitorObject != null){
								ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				                params.add(new BasicNameValuePair(Constant.USER_ID, Integer.toString(visitorObject.getId())));
				                
				                // Started with retry 0, so up to six attempts (retry 0 through 5)
				                // are made before a null or empty response is passed on.
				                outputCardData(params, new CaptureActivity.DataMatchingMethod() {
									
									@Override
									public void afterMatching(String result) {
										String showMsg = null;
										// Only the exact success code counts. The success message
										// adds the visitor's email in parentheses, and any other
										// result shows the network error.
										if(result != null && result.equals(Constant.RESPONSE_CODE_SUCCESS)){
											showMsg = getString(R.string.card_output_success)+"("+visitorObject.getEmail()+")";
											Utils.customToast(CardCollectionActivity.this, showMsg, Toast.LENGTH_LONG);
										}
										else{
											Utils.customToast(CardCollectionActivity.this, R.string.network_error_message, Toast.LENGTH_LONG);
										}
										
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												progressView.setVisibility(View.GONE);
												view.setEnabled(true);
											}
										});
									}
								}, 0);
							}
							else{
								Utils.customToast(CardCollectionActivity.this, R.string.message_server_error, Toast.LENGTH_LONG);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										progressView.setVisibility(View.GONE);
										view.setEnabled(true);
									}
								});
							}
						}
					}).execute();
				}
				else{
					Utils.customToast(CardCollectionActivity.this, R.string.no_card_for_output, Toast.LENGTH_SHORT);
					progressView.setVisibility(View.GONE);
					view.setEnabled(true);
				}
			}
		});
        
        outputBtn.setImageBitmap(GetRecyclableBitmap.img_catch(this, R.drawable.icon_titlebar_output));
        outputBtn.setVisibility(View.VISIBLE);
		
		noCardCollection = findViewById(R.id.noCardCollection);
		progressView = findViewById(R.id.progressLinear);
	}
	
	private void getCardList(boolean netUpdate){
		ArrayList<CardObject> displayList = CallDBSQLMethod.getCardListData(this);
		
		// A null from the database means no collected cards, so an empty list is used and the
		// empty-state text is shown.
		if(displayList == null){
			displayList = new ArrayList<CardObject>();
			noCardCollection.setVisibility(View.VISIBLE);
		}else{
			noCardCollection.setVisibility(View.GONE);
		}
		
		// Appended on every build, so the list handed to setupCardList is never empty and this
		// entry is always its last row.
		CardObject userCard = new CardObject(this, null, null, null, null, null, null, false, null);
		displayList.add(userCard);
		
		setupCardList(displayList);
		
		if(netUpdate){
			new GetVisitorDataTask(this, new GetVisitorDataTask.PostExecution() {
				
				@Override
				public void onPostExecution(VisitorObject result) {
					if(result != null){
						ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				        params.add(new BasicNameValuePair(Constant.USER_ID, Integer.toString(result.getId())));
				        
		                // Started with retry 5, so the list request is tried only once. A null or
		                // empty response then reaches afterMatching, and nothing is updated.
		                getCardListData(params, new CaptureActivity.DataMatchingMethod() {
							
							@Override
							public void afterMatching(String result) {
								if(result != null){
									try {
							            
							            // Server entries only update existing rows, matched by
							            // target id, and the id is escaped with sqlEscapeString. A
							            // missing key makes getString throw, which ends the loop;
							            // rows already updated stay changed, and the list is not
							            // rebuilt.
							            JSONArray cardArray = new JSONArray(result);
							            for(int i = 0; i < cardArray.length(); i++){
							                JSONObject object = cardArray.getJSONObject(i);
							               
							                String target_id = object.getString(Constant.TARGET_ID);
							                String Name = object.getString(Constant.CARD_NAME);
							                String CompanyName = object.getString(Constant.CARD_COMPANY_NAME);
							                String Email = object.getString(Constant.CARD_EMAIL);
							                String countryCode = object.getString(Constant.CARD_COUNTRY);
							                
							                ContentValues cv = new ContentValues();
											cv.put(Constant.CARD_NAME, Name);
											cv.put(Constant.CARD_COMPANY_NAME, CompanyName);
											cv.put(Constant.CARD_EMAIL, Email);
											cv.put(Constant.CARD_COUNTRY, countryCode);
											CallDBSQLMethod.UpdateDataBaseData(CardCollectionActivity.this, cv, Constant.DB_NAME_CARD_COLLECTION, " " + Constant.TARGET_ID + " = " + DatabaseUtils.sqlEscapeString(target_id));
										
							            }
							            
							            runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												// Reloads with netUpdate false, so the rebuilt list
												// comes from the updated table without another
												// server request.
												getCardList(false);
											}
										});
									} catch (JSONException e) {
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
	
	private void setupCardList(ArrayList<CardObject> mList){
		// A new adapter is built on each call. Attaching it and the click listener is posted
		// through runOnUiThread, so the view is touched on the UI thread whichever thread calls
		// this.
		if(mList != null && mList.size() > 0){
			mAdapter = new CardListAdapter(CardCollectionActivity.this, mList);
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					cardListView.setAdapter(mAdapter);
					cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							CardObject item = mAdapter.getItem(position);
							
							if(item != null)
								if(item.isCard){
									Intent intent = new Intent(CardCollectionActivity.this, CardDetailActivity.class);
									intent.putExtra(Constant.TARGET_ID, mAdapter.getItem(position).getId());
									startActivity(intent);
									finish();
								}else{
									IntentIntegrator integrator = new IntentIntegrator(CardCollectionActivity.this);
									integrator.addExtra(Constant.DATA, true);
									integrator.setCaptureActivity(CaptureActivity.class);
									integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
									integrator.setOrientationLocked(true);
									integrator.setBeepEnabled(false);
									integrator.initiateScan();
									
									finish();
								}
						}
					});
				}
			});	
		}else{
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					noCardCollection.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	
	@Override
	public boolean onSupportNavigateUp(){
	    finish();
	    return super.onSupportNavigateUp();
	}
	
	private void getCardListData(final ArrayList<NameValuePair> params, final CaptureActivity.DataMatchingMethod onDataObtain, final int retry){
		request = new Thread(new Runnable() {
			@Override
			public void run() {
				String url = "https://cards.example/api/card/collect/list";
				
				// The parameters, here the user id, are appended to the URL as a query string.
				url = InternetHandler.addGetDataToUrl(url, params, getApplicationContext());//寄送API
		        String inputStr = InternetHandler.sendGetDataToInternetWithNoExtras(url, null, getApplicationContext());
		        
		        boolean success = false;
		        if (inputStr != null && !inputStr.equals("")) {
		        	success = true;
				}
		        
		        // A failed attempt starts a new thread with retry + 1 until retry reaches 5. For
		        // example, retry 3 gives attempts at 3, 4 and 5 before the failure is passed on.
		        if (!success && retry < 5) {
		        	getCardListData(params, onDataObtain, retry + 1);
		        }else {
        			onDataObtain.afterMatching(inputStr);
        		}
			}
		});
        request.start();
	}
	
	private void outputCardData(final ArrayList<NameValuePair> params, final CaptureActivity.DataMatchingMethod onDataObtain, final int retry){
		output = new Thread(new Runnable() {
			@Override
			public void run() {
				String url = "https://cards.example/api/card/export";
				String inputStr = InternetHandler.sendPostDataToInternetUrl(params, url, getApplicationContext());
				
				boolean success = false;
		        if (inputStr != null && !inputStr.equals("")) {
		        	success = true;
				}
		        
		        // Same retry rule as the list request. A null or empty response means failure, and
		        // new threads are started until retry reaches 5.
		        if (!success && retry < 5) {
		        	outputCardData(params, onDataObtain, retry + 1);
		        }else {
        			onDataObtain.afterMatching(inputStr);
        		}
			}
		});
        output.start();
	}
	
	class CardListAdapter extends BaseAdapter{

		private Context mContext;
		private LayoutInflater inflater;
		
		/**
		 * originalList is a separate copy made at construction. displayList is the list passed in
		 * and drives the count, the item lookup and the rendering.
		 */
		ArrayList<CardObject> originalList;
		List<CardObject> displayList;		
			
		CardListAdapter(Context mContext, List<CardObject> itemList) {
			this.mContext = mContext;
			inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			displayList = itemList;
			originalList = new ArrayList<CardObject>();
			originalList.addAll(itemList);
		}
		
		@Override
		public int getCount() {
			return displayList.size();	
		}

		@Override
		public CardObject getItem(int position) {
			return displayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			MainListHolder mHolder;
			// A holder is created only for freshly inflated rows and kept in the view's tag, so
			// recycled rows reuse the child views already found.
			if(convertView==null){
				mHolder = new MainListHolder();
				v = inflater.inflate(R.layout.view_cardlist_item, null);
				
				mHolder.name = v.findViewById(R.id.name);
				mHolder.organization = v.findViewById(R.id.organization);
				
				mHolder.cardFrame = v.findViewById(R.id.cardFrame);
				mHolder.addFrame = v.findViewById(R.id.addFrame);			        
				v.setTag(mHolder);
			}else{
				mHolder = (MainListHolder) v.getTag();
			}
			
			// Both frames are hidden first because a recycled row may still show either one. Then
			// only the frame matching isCard is shown.
			mHolder.cardFrame.setVisibility(View.GONE);
			mHolder.addFrame.setVisibility(View.GONE);
			if(displayList.get(position).isCard){
				mHolder.name.setText(displayList.get(position).getName());
				mHolder.organization.setText(displayList.get(position).getOrganization());
				mHolder.cardFrame.setVisibility(View.VISIBLE);
			}else{
				mHolder.addFrame.setVisibility(View.VISIBLE);
			}
			
			return v;		
		}
		
		class MainListHolder {
			private TextView name;	
			private TextView organization;	
			private View cardFrame;	
			private View addFrame;	
		}
	}
}
