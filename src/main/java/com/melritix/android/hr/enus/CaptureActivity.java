/*
 * Scans QR codes continuously and turns each accepted code into an entry in the visitor's card
 * collection. Each code is AES-decrypted and split on '@' into an id and a booth number, and the
 * id is looked up in the local card table. A new id is inserted with card type EX or BG. Either
 * way the card detail screen opens and this screen finishes. The visitor is loaded in onResume,
 * and until it arrives the callback ignores every code. Rejected codes re-arm scanning after 300
 * ms.
 */
package com.melritix.android.hr.enus;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CaptureActivity extends Activity {

	private BarcodeView barcodeView;
	boolean barcodeScanning = false;
	/**
	 * Gates the callback. It is cleared on each handled read and set back only by the delayed
	 * runnable, so a code held in view is not processed repeatedly.
	 */
	boolean scanningAvailable = true;

	/**
	 * Set once a code matches. It keeps the callback from re-arming scanning, because the screen
	 * is about to finish.
	 */
	private boolean showingTheResult = false;

	TextView statusView;

	VisitorObject mVisitor;

	View closeBtn;
	
	/**
	 * Its UTF-8 bytes are the AES key passed to SecurityUtils.DecryptAES for every scanned code.
	 */
	final String key = "PLACEHOLDER_AES_KEY_32_CHARS_XXX";
	
	private FirebaseAnalytics mFirebaseAnalytics;

	private BarcodeCallback callback = new BarcodeCallback() {
		@Override
		public void barcodeResult(final BarcodeResult result) {
			if(!isFinishing()){
				// A new card is stored under the visitor's id, so codes are taken once it is read.
				if(scanningAvailable && result != null && mVisitor != null) {
					scanningAvailable = false;
					barcodeScanning = false;
					String targetId = null;
					String resultMessage = result.getText();
					boolean formMatch = false;
					if(resultMessage != null && resultMessage.length() > 0){
						
						try {
							// Code For Decryption
							int ivHeadIndex = resultMessage.length() - 16;
							String iv = resultMessage.substring(ivHeadIndex,
									resultMessage.length());
							String originalData = resultMessage.substring(0,
									ivHeadIndex);

							byte[] decrypted = SecurityUtils.DecryptAES(
									iv.getBytes("UTF-8"),
									key.getBytes("UTF-8"),
									Base64.decode(originalData.getBytes("UTF-8"), Base64.DEFAULT));

							resultMessage = new String(decrypted, "UTF-8");

						} catch (Exception e) {
							e.printStackTrace();
						}
						String id = "";
						String boothNo = null;//攤號
						int targetIndex = -1;
						// Only text with exactly 16 '@' characters is parsed. The text before the
						// first '@' is the id, the text between the first and second is the show
						// id/year, and the text between the second and third is the booth number.
						// Example: "u7@s1@EX3@" followed by 13 more '@' gives id "u7" (0 to 2),
						// show id/year "s1" (3 to 5) and booth "EX3" (6 to 9).
						if (StringUtils.countMatches(resultMessage, "@") == 16) {
							char[] sArray = resultMessage.toCharArray();
							int showIdYearStart = 0;
							int showIdYearEnd = 0;
							int idStart = 0;
							int idEnd = sArray.length - 1;
							int boothNoStart = 0;
							int boothNoEnd = sArray.length - 1;
							int i = 0;
							for (char c : sArray) {
								if (c == '@') {
									targetIndex++;
									
									switch(targetIndex){
									case 0://user id end, show id/year start
										showIdYearStart = i + 1;
										idEnd = i;
										break;
									case 1://show id/year end, boothNo start
										showIdYearEnd = i;
										boothNoStart = i + 1;
										break;
									case 2://boothNo end
										boothNoEnd = i;
										break;
									default:
										break;
									}
								}
								i++;
							}
							String showIdYear = "";
							if (showIdYearEnd > showIdYearStart) {
								showIdYear = resultMessage.substring(showIdYearStart, showIdYearEnd);
							}
							// A field is taken only when its end lies after its start. Text that
							// begins with '@' therefore leaves the id empty, and the code is
							// rejected below.
							if (idEnd > idStart) {
								id = resultMessage.substring(idStart, idEnd);
							}
							if (boothNoEnd > boothNoStart) {
								boothNo = resultMessage.substring(boothNoStart, boothNoEnd);
							}
	
							formMatch = true;
							if (id.length() > 0) {
								targetId = id;
							} else {
								formMatch = false;
							}
						}
						
						if(formMatch){
							showingTheResult = true;
							// A null lookup means the id is not collected yet, so a row is
							// inserted with the visitor as collector and status 1. A booth number
							// containing "EX" gives type EX, and anything else, including no
							// booth, gives BG. Both branches open the detail screen for the id and
							// finish.
							CardObject cardObject = CallDBSQLMethod.getCardData(CaptureActivity.this, targetId);
							if(cardObject == null){
								ContentValues cv = new ContentValues();
								cv.put(Constant.TARGET_ID, targetId);
								cv.put(Constant.COLLECTION_USER_ID, mVisitor.getId());
								cv.put(Constant.COLLECTION_STATUS, 1);
								if(boothNo != null && boothNo.contains("EX")){
									cv.put(Constant.CARD_TYPE, "EX");
								}else{
									cv.put(Constant.CARD_TYPE, "BG");
								}
								
								CallDBSQLMethod.InsertDataBaseData(CaptureActivity.this, Constant.DB_NAME_CARD_COLLECTION, cv);
								Utils.customToast(CaptureActivity.this, R.string.add_to_contact_info, Toast.LENGTH_SHORT);
								
								Intent intent = new Intent(CaptureActivity.this, CardDetailActivity.class);
								intent.putExtra(Constant.TARGET_ID, targetId);
								startActivity(intent);
								finish();
							}else{
								Utils.customToast(CaptureActivity.this, R.string.duplicate_collection, Toast.LENGTH_SHORT);
								
								Intent intent = new Intent(CaptureActivity.this, CardDetailActivity.class);
								intent.putExtra(Constant.TARGET_ID, targetId);
								startActivity(intent);
								finish();
							}
						}else{
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Utils.customToast(CaptureActivity.this, R.string.no_match_card, Toast.LENGTH_SHORT);	
								}
							});
						}
					}
					// Reached for rejected or empty codes. New reads are accepted again only once
					// the runnable sets scanningAvailable, 300 ms later.
					if(!showingTheResult){
						showingTheResult = false;
						barcodeScanning = true;
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								scanningAvailable = true;
							}
						}, 300);
					}
				}
			}
		}

		@Override
		public void possibleResultPoints(List<ResultPoint> resultPoints) {}
	};
	/**
	 * Created with the activity, so the delayed re-arm runs on the main thread.
	 */
	Handler handler = new Handler();

	/**
	 * True when the list screen started this scan and passed Constant.DATA. That screen finishes
	 * itself before scanning, so leaving here starts it again.
	 */
	boolean fromList = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initTracker();
		logShowEvents(null, null, "Scanner");
		
		setContentView(R.layout.continuous_scan);
		
		if (getIntent() != null) {
			fromList = getIntent().getBooleanExtra(Constant.DATA,false);
		} 
		
		View toolBar = findViewById(R.id.toolbar);
		toolBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, StaticVarRestore.actionBarHeight));
		
		closeBtn = findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(fromList)
					startActivity(new Intent(CaptureActivity.this, CardCollectionActivity.class));
				
				finish();
			}
		});
		barcodeView = findViewById(R.id.barcode_scanner);
		// Results keep arriving at the callback until the view is paused, and the callback's flags
		// decide which results are handled.
		barcodeView.decodeContinuous(callback);
		
		statusView = findViewById(R.id.statusView);
		statusView.setText(R.string.scanner_hint);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The visitor is fetched only while none is held. If no user comes back, a login toast is
		// shown and the screen finishes.
		if(mVisitor == null){
			new GetVisitorDataTask(this, new GetVisitorDataTask.PostExecution() {
				
				@Override
				public void onPostExecution(VisitorObject mUser) {
					if(mUser != null){
						mVisitor = mUser;
					}
					else{
						Utils.customToast(CaptureActivity.this, R.string.no_login, Toast.LENGTH_SHORT);
						finish();
					}
				}
			}).execute();
		}
		
		// Resumed here and paused in onPause, so the scanner runs only while this screen is in
		// front.
		barcodeView.resume();
	}
	
	@Override
	public void onBackPressed() {
		if(fromList)
			startActivity(new Intent(CaptureActivity.this, CardCollectionActivity.class));
		
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		barcodeView.pause();
	}

	private void initTracker() { // Initial Tracker. (Google data tracking)
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(CaptureActivity.this);
	}

	/**
	 * Logs a "Screen_event" with an item id, name and content type. A missing id or name falls
	 * back to the type before the type's own null check. With all three null, the id and name stay
	 * null and only the type becomes the error label.
	 */
	public void logShowEvents(String item_id, String item_name,
			String item_type) {
		if (mFirebaseAnalytics == null) {
			initTracker();
		}
		if (mFirebaseAnalytics != null) {
			if (item_id == null) {
				item_id = item_type;
			}
			if (item_name == null) {
				item_name = item_type;
			}
			if (item_type == null) {
				item_type = "Unknown type (error)";
			}
			Bundle viewItemParams = new Bundle();
			viewItemParams.putString(FirebaseAnalytics.Param.ITEM_ID, item_id);
			viewItemParams
					.putString(FirebaseAnalytics.Param.ITEM_NAME, item_name);
			viewItemParams.putString(
					FirebaseAnalytics.Param.CONTENT_TYPE, item_type);
			mFirebaseAnalytics.logEvent(
					"Screen_event", viewItemParams);
		}
	}
	
	/**
	 * Callback through which CardCollectionActivity's network threads pass back the response text,
	 * or the failed result once retries end. It runs on those worker threads.
	 */
	public interface DataMatchingMethod{
		void afterMatching(String result);
	}
}
