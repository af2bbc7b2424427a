/*
 * Shows the start screen, where the user picks a language and then one of three roles: society,
 * flat owner or security guard. onCreate sets up the animations, the language spinner and a
 * network check. loadLocale applies the language saved in the "Locale Preference" store before the
 * spinner is set up. Each spinner pick goes through changeL, which saves the code, switches the
 * app locale and rewrites the four translated labels. Each role handler reads the "MyPref" store
 * and opens that role's home page when both saved login values exist, or its login screen
 * otherwise.
 */
package com.user.society_security_system;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.user.society_security_system.Check_Internet.InternetConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Start_Page extends AppCompatActivity {
   TextView tvforSociety,tvforOwners,tvforSecurity,tvTitle;
   RelativeLayout relativeLayout;
   LinearLayout li,lilogo,linearLayout;
   Boolean society,owner,guard;

/*LANGUAGE CHANGE LOGIC START*/
    private static final String Locale_Preference = "Locale Preference";
    /**
     * Key under which the chosen language code is stored; both loadLocale and the spinner's
     * starting selection read it.
     */
    private static final String Locale_KeyValue = "Saved Locale";
    /**
     * Static, so every instance of this activity shares it; onCreate sets it and the editor before
     * loadLocale runs, because changeL and saveLocale both depend on them.
     */
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;
    /**
     * Last locale applied by changeL, also passed to Locale.setDefault.
     */
    private static Locale myLocale;
/*LANGUAGE CHANGE LOGIC END*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_page);

        //SharedPreference for saving chosen language
        sharedPreferences = getSharedPreferences(Locale_Preference, Context.MODE_PRIVATE);
        // A single editor is kept for the activity and reused by every saveLocale call.
        editor = sharedPreferences.edit();

        linearLayout = (LinearLayout)findViewById(R.id.liner);
        Animation fade = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fadein);
        linearLayout.setAnimation(fade);

        li = (LinearLayout)findViewById(R.id.li);
        Animation ani = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.simple_animation);
        li.setAnimation(ani);

        lilogo = (LinearLayout)findViewById(R.id.logo);
        Animation anii = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.simple_animation);
        lilogo.setAnimation(anii);


        tvforSociety=(TextView)findViewById(R.id.txt_for_society);
        tvforOwners=(TextView)findViewById(R.id.txt_owner);
        tvforSecurity=(TextView)findViewById(R.id.txt_security);
        relativeLayout=(RelativeLayout)findViewById(R.id.rel1);
        // tvTitle and the three role labels are the only views that updateTexts sets again after a
        // language switch.
        tvTitle  = (TextView)findViewById(R.id.tvTitle);


        // ... Now get the reference of the Spinner component through spinner id
        Spinner languageSpinner = (Spinner)findViewById(R.id.spinlanguage);

        // ... for spinner we have an adapter so, create an array list and initialize it
        List<String> items = new ArrayList<String>();
        // The order of this list links to the language codes in onItemSelected and below, so
        // position 0 must stay English, 1 Hindi, and so on up to 6 Arabic.
        items.add("English");
        items.add("Hindi");
        items.add("Marathi");
        items.add("Japanese");
        items.add("French");
        items.add("Urdu");
        items.add("Arabic");

        // Runs before the adapter is set, so the saved locale is in force before the spinner's
        // first selection callback. On a first run nothing is saved, loadLocale passes "" and
        // changeL keeps the device locale.
        loadLocale();

        // initialize an array adapter
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
        // We need to set the spinner adapter to previous created one
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // With a saved code of "fr", for example, indexOf gives 4 and the spinner opens on French.
        languageSpinner.setAdapter(adapter);
        // The spinner starts on the saved language (codes in the order of items): its first layout
        // reports the selection, which would otherwise save English over the saved choice.
        languageSpinner.setSelection(Arrays.asList("en", "hi", "ma", "ja", "fr", "ur", "ar").indexOf(sharedPreferences.getString(Locale_KeyValue, "en")));

        // Every selection, including the one the spinner reports after its first layout, maps the
        // position to a code, shows a toast and calls changeL; for example, position 5 gives "ur".
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // "ma" is the fallback for any position outside 0 to 6, the same code the Marathi
                // branch sets.
                String language = "ma";
                if(position == 0){
                    language = "en";
                    Toast.makeText(adapterView.getContext(),
                            "You have selected English",Toast.LENGTH_SHORT).show();
                } else if(position == 1){
                    language = "hi";
                    Toast.makeText(adapterView.getContext(),
                            "You have selected Hindi",Toast.LENGTH_SHORT).show();
                } else if(position == 2){
                    language = "ma";
                    Toast.makeText(adapterView.getContext(),
                            "You have selected Marathi",Toast.LENGTH_SHORT).show();
                }
                else if(position == 3){
                    language = "ja";
                    Toast.makeText(adapterView.getContext(),
                            "You have selected Japanese",Toast.LENGTH_SHORT).show();
                }
                else if(position == 4){
                    language = "fr";
                    Toast.makeText(adapterView.getContext(),
                            "You have selected French",Toast.LENGTH_SHORT).show();
                }
                else if(position == 5){
                    language = "ur";
                    Toast.makeText(adapterView.getContext(),
                            "You have selected Urdu",Toast.LENGTH_SHORT).show();
                }
                else if(position == 6){
                    language = "ar";
                    Toast.makeText(adapterView.getContext(),
                            "You have selected Arabic",Toast.LENGTH_SHORT).show();
                }


                   // changeL saves the code before applying it, so the next launch's loadLocale
                   // and setSelection both pick it up.
                   changeL( language);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //CHECKING NETWORK CONNECTION
        if (!InternetConnection.checkConnection(this)) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);

            alert.setTitle("Network Connection!")
                    .setMessage("You are not connected with internet")
                    .setNegativeButton("Exit",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    // Exit ends the whole process rather than only finishing this
                                    // activity.
                                    System.exit(0);
                                }

                            });
            final AlertDialog alertDialog = alert.create();

            // Touching outside the dialog does not close it, and Exit is the only button offered.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            Toast.makeText(getApplicationContext(),
                    "Internet Not available", Toast.LENGTH_SHORT)
                    .show();
        }
    }


    /*LANGUAGE CHANGE LOGIC START*/
    //Change Language method
    private void changeL(String language) {
        // An empty code means no language has been saved yet (loadLocale's default), so the
        // current locale is kept and nothing is written.
        if (language.equalsIgnoreCase(""))
            return;
        myLocale = new Locale(language);
        saveLocale(language);
        // Also sets the JVM default locale, so Locale-dependent formatting in the process follows
        // the chosen language.
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        // Updates the base context's resources in place; views that are already inflated keep
        // their old text, which is why updateTexts runs next.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        // Reload UI
        updateTexts();

    }
    /**
     * Reads the four string resources again under the new configuration and puts them on the
     * labels found in onCreate.
     */
    private void updateTexts() {

        tvTitle.setText(R.string.title);
        tvforSecurity.setText(R.string.securityguard);
        tvforOwners.setText(R.string.flatowner);
        tvforSociety.setText(R.string.forsociety);

    }
    private void saveLocale(String lang)
    {
        editor.putString(Locale_KeyValue, lang);
        // commit writes synchronously, so the code is stored before the locale switch goes on.
        editor.commit();
    }
    private void loadLocale()
    {
        String defaultLocale = "";
        String language = sharedPreferences.getString(Locale_KeyValue, defaultLocale);
        changeL(language);
    }
/*LANGUAGE CHANGE LOGIC END*/


    public void showSocietylogin(View view)
    {
        // Login state for all three roles lives in the one "MyPref" store, under role-specific
        // keys.
        SharedPreferences store = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String ledmail = store.getString("society_Login_mobile", null);
        String ledpass = store.getString("society_Login_pass", null);
        // Both the mobile and the password must be stored; if either is missing, the user goes to
        // SocietyLogin instead of the home page.
        if (ledmail != null && ledpass != null) {
            startActivity(new Intent(Start_Page.this, SocietyHomePage.class));
        } else {
            startActivity(new Intent(Start_Page.this, SocietyLogin.class));

        }

    }

    public void showOwnerlogin(View view)
    {
        SharedPreferences store = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // Same rule as for the society role, using the owner_ keys and the owner screens.
        String ledmail = store.getString("owner_Login_mobile", null);
        String ledpass = store.getString("owner_Login_pass", null);
        if (ledmail != null && ledpass != null) {
            startActivity(new Intent(Start_Page.this, OwnerHomePage.class));
        } else {
            startActivity(new Intent(Start_Page.this, owner_login.class));

        }
    }

    public void showSecuritylogin(View view)
    {
        SharedPreferences store = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // Same rule again, using the security_ keys and the security screens.
        String ledmail = store.getString("security_Login_mobile", null);
        String ledpass = store.getString("security_Login_pass", null);
        if (ledmail != null && ledpass != null) {
            startActivity(new Intent(Start_Page.this, SecurityHomePage.class));
        } else {
            startActivity(new Intent(Start_Page.this,security_login.class));

        }
    }






}
