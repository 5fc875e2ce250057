/*
 * Computes bullet energy and a power factor from a weight and a velocity typed into two fields,
 * and redisplays them whenever either field's text or either unit spinner changes. onCreate gives
 * all four listeners the same guard: blank input clears the result, a lone decimal point is
 * ignored, and anything else calls getResults. getResults reads the spinner indexes held in
 * weightUnit and velocityUnit, so each spinner listener stores its index before recomputing. A
 * menu item opens a dialog that starts an email or a web view intent.
 */
package com.veldedex.app.bulletenergycalculator;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity {
	
	private EditText weight;
	private TextView results;
	private EditText velocity;
	private Spinner weight_spinner;
	private Spinner velocity_spinner;
	/**
	 * Position of the selected weight spinner item; 0 until the spinner listener sets it, and only
	 * 1 changes the arithmetic.
	 */
	private int weightUnit;
	/**
	 * Position of the selected velocity spinner item; 1 means the typed value is divided by .3048
	 * before use, any other value uses it unchanged.
	 */
	private int velocityUnit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    ActionBar actionBar = getActionBar();
	    // The title is passed through Html.fromHtml so the font tags shrink it and set its colour.
	    actionBar.setTitle(Html.fromHtml("<font color='#f5f5f5'><small>" + getString(R.string.app_name) + "</small></font>"));
		
		setContentView(R.layout.fragment_main);
		
		weight = findViewById(R.id.weight01);
		results = findViewById(R.id.TextView09);
		velocity = findViewById(R.id.EditText02);
		weight_spinner = findViewById(R.id.weight_spinner01);
		velocity_spinner = findViewById(R.id.Spinner02);
		
	    AdView mAdView = findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
		
		// Recomputes on every keystroke in the weight field, but only once both fields hold more
		// than a lone decimal point.
		TextWatcher tw = new TextWatcher() {

	    public void afterTextChanged(Editable s) {
	    }

	    public void beforeTextChanged(CharSequence s, int start,
			 int count, int after) {
	    }
		    
		public void onTextChanged(CharSequence s, int start,int before, int count) {
			String wt = weight.getText().toString();
			String v = velocity.getText().toString();
			if (wt.equals("") || v.equals(""))	{
				results.setText("");
			} else if ((wt.length() == 1 && wt.contains(".")) || (v.length() == 1 && v.contains("."))) {
				// a lone decimal point is not a number yet
			} else {
			getResults();
			}
			}
		};
		
		weight.addTextChangedListener(tw);

		// Same guard as the weight watcher, with the two lone-point checks in separate branches,
		// so either field changing keeps the result current.
		TextWatcher tw1 = new TextWatcher() {

		    public void afterTextChanged(Editable s) {
		    }

		    public void beforeTextChanged(CharSequence s, int start,
				 int count, int after) {
		    }
			    
			public void onTextChanged(CharSequence s, int start,int before, int count) {
				String wt = weight.getText().toString();
				String v = velocity.getText().toString();
				if (wt.equals("") || v.equals(""))	{
					results.setText("");
				} else if (wt.length() == 1 && wt.contains(".")) {
					// a lone decimal point is not a number yet
				} else if (v.length() == 1 && v.contains(".")) {
					// a lone decimal point is not a number yet
				} else {			
				getResults();
				}
				}
			};
			
			velocity.addTextChangedListener(tw1);
			
			weight_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				// Stored before the guard so that getResults, which reads the field, converts with
				// the newly chosen unit.
				weightUnit = position;

				String wt = weight.getText().toString();
				String v = velocity.getText().toString();
				if (wt.equals("") || v.equals(""))	{
				results.setText("");
				} else if ((wt.length() == 1 && wt.contains(".")) || (v.length() == 1 && v.contains("."))) {
				// a lone decimal point is not a number yet
				} else {
				getResults();
				}
				}

				public void onNothingSelected(AdapterView<?> parentView) {
				}

				});
			
			velocity_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
					// Stored first for the same reason as in the weight spinner listener.
					velocityUnit = position;

					String wt = weight.getText().toString();
					String v = velocity.getText().toString();
					if (wt.equals("") || v.equals(""))	{
					results.setText("");
					} else if ((wt.length() == 1 && wt.contains(".")) || (v.length() == 1 && v.contains("."))) {
					// a lone decimal point is not a number yet
					} else {
					getResults();
					}
					}

					public void onNothingSelected(AdapterView<?> parentView) {
					}
					});
	}
	
	private void getResults() {
        // Parsing relies on the listeners having already excluded blank text and a lone decimal
        // point.
        double wt = Double.parseDouble(weight.getText().toString());
        double v = Double.parseDouble(velocity.getText().toString());
        
        // The spinner indexes must be stored in weightUnit and velocityUnit before this runs. Index 1 of the
        // weight spinner converts grams to grains; any other index uses the value as grains.
        if (weightUnit == 1) {
        	wt = wt / .06479891;
        }
        
        if (velocityUnit == 1) {
        	// Divides by .3048, the number of metres in a foot, which turns metres per second into
        	// feet per second.
        	v = v / .3048;
        }
        
        // Grains / 7000 gives pounds, and / 32.175 divides by gravity in ft/s², giving
        // foot-pounds; e.g. 150 at 2800 gives 0.5*150*7,840,000/7000/32.175 ≈ 2610.7.
        double energy = (.5 * wt * Math.pow(v,2)/7000/32.175); 
        // Weight times velocity over 1000; the same 150 at 2800 gives 420.
        double powerFactor = (wt*v/1000);
        
        String st = getString(R.string.energy) + ": " + energy + "\n";
        // 1.355817948 joules per foot-pound, so 2610.7 becomes about 3539.7.
        String st2 = getString(R.string.joules) + ": " + (energy * 1.355817948) + "\n"; //convert to joules 
        String st3 = getString(R.string.power) + ": " + powerFactor;
        
        results.setText(st + st2 + st3);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    int id = item.getItemId();
	    // The settings item is used to open the contact dialog rather than a settings screen.
	    if (id == R.id.action_settings) {
	    	supportOptions(); //show menu
	        return true;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	public void supportOptions() {
		final CharSequence[] items = {getString(R.string.menu_email), getString(R.string.menu_twitter)};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.choose));
			// Passing -1 shows the list with no item checked, so a tap on either entry triggers
			// onClick.
			builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					if (item == 0) { //email developer
					    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					    String address = "developer@example.com";
					    emailIntent.setType("text/plain");
					    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { address });
					    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Bullet Energy Calculator");
					    // The chooser lets the user pick which app sends the message.
					    startActivity(Intent.createChooser(emailIntent, getString(R.string.menu_email)));
				        // Closes the dialog once the intent has been started, so it is not left
				        // open on return.
				        dialog.cancel();
					}
					if (item == 1) { //twitter page
					Intent webpage = new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/#!/exampledeveloper"));
			        startActivity(webpage);
			        // Dismisses the dialog, as in the email branch.
			        dialog.cancel();	
					}
				}
				});
				AlertDialog alert = builder.create();
				alert.show();
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Inflates the same layout as the activity; false leaves attaching the view to the
			// caller.
			View rootView = inflater.inflate(R.layout.fragment_main, container,
					false);
			return rootView;
		}
	}

}
