/*
 * Hosts the app's main screen: a navigation drawer whose list drives a fragment container, and an
 * action bar whose custom view holds the section title and a collapsible search field. onCreate
 * wires the drawer toggle and list. It then simulates a click on the home entry and, when the
 * launching intent carries an ACTION extra, on the matching entry, and cancels a notification.
 * Each drawer click goes through NavigationClickListener, which calls setTitle; setTitle rebuilds
 * the action bar view and resets the search state. The title field is shared between setTitle and
 * the drawer toggle, which puts it back when the drawer closes.
 */
package com.ms.cayro.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ms.cayro.ConferenceApp;
import com.ms.cayro.R;
import com.ms.cayro.adapter.NavigationListAdapter;
import com.ms.cayro.constants.NavigationPositions;

public class MainActivity extends ActionBarActivity {

    private DrawerLayout drawer;
    private ActionBarDrawerToggle drawerToggle;
    private CharSequence title;
    private CharSequence drawerTitle;
    private String[] navigationTitles;
    private IntentFilter mIntentFilter;
    private boolean isDualPane;
    private SwipeRefreshLayout swipeLayout;
    ListView drawerList;
    /**
     * Static, so it is shared by every instance of this activity and holds the application object
     * assigned by the latest onCreate.
     */
    private static ConferenceApp app;

    /**
     * True while the search field is expanded; the search button's listener reads it to choose
     * between expanding and collapsing, and setTitle resets it to false.
     */
    private boolean isQuickSearch = false;
    private LinearLayout linearTitulo;
    EditText textDNI;
    Button btnCuadradoNotificacionSuperior;
    Button btnNotificaciones;
    ImageButton btnSearchDNI;
    static int contadorCierreOpe = 0;
    /**
     * Public and static, so they are shared across the process and outlive this activity; nothing
     * in this class reads or writes them.
     */
    public static String CODGEN_PK = "";
    public static String ACCION = "";
    ProgressDialog prgDialog;
    Dialog dialogLoading;
    int totalProspectos = 0;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The cast needs the running application object to be a ConferenceApp, otherwise a
        // ClassCastException is thrown here.
        app = (ConferenceApp)getApplication();

        // Both start as the activity label; drawerTitle keeps it, while title is overwritten by
        // each setTitle call.
        title = drawerTitle = getTitle();

        // Only the custom-view flag is set here; home-as-up is enabled below, and the visible
        // title text comes from the custom view built in setTitle.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        drawer = (DrawerLayout) findViewById(R.id.drawer);
        drawerList = (ListView) findViewById(R.id.drawer_list);

        navigationTitles = getResources().getStringArray(R.array.navigation_items);

        // When the drawer closes the current section title comes back; when it opens the fixed
        // label is shown. Both paths invalidate the menu so onPrepareOptionsMenu runs again.
        drawerToggle = new ActionBarDrawerToggle(this, drawer, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                getSupportActionBar().setTitle(title);
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getSupportActionBar().setTitle(drawerTitle);
                getSupportActionBar().setIcon(R.drawable.ic_launcher);
                invalidateOptionsMenu();
            }
        };

        drawer.setDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        NavigationListAdapter navigationListAdapter = new NavigationListAdapter(this, navigationTitles);
        drawerList.setAdapter(navigationListAdapter);
        drawerList.setOnItemClickListener(new NavigationClickListener());
        // The listener is attached just above, so this simulated click reaches it. The view
        // argument is null, but the listener reads only the position, so the home entry's handling
        // and its setTitle call run during onCreate.
        drawerList.performItemClick(null, NavigationPositions.HOME_CARTERA,
                drawerList.getAdapter().getItemId(NavigationPositions.HOME_CARTERA));

        // Dual-pane mode is inferred from whether the inflated layout has a details container; it
        // is computed after the initial click.
        isDualPane = findViewById(R.id.details) != null;

        // The extras and the ACTION value are both null-checked first, because equals is then
        // called on the value.
        if (getIntent().getExtras()!=null&&getIntent().getExtras().getString("ACTION")!=null){

            if (getIntent().getExtras().getString("ACTION").equals("CALL_ACTION")) {
                getIntent().getExtras().putString("ACTION", "");
                drawerList.performItemClick(drawerList.getChildAt(NavigationPositions.HOME_CARTERA), NavigationPositions.HOME_CARTERA,
                        drawerList.getItemIdAtPosition(NavigationPositions.HOME_CARTERA));
            }
            if (getIntent().getExtras().getString("ACTION").equals("CALENDAR_ACTION")) {
                // getChildAt(AGENDA) is null when fewer than five rows are laid out; performItemClick
                // still notifies the listener with that position, which only the switch reads.
                drawerList.performItemClick(drawerList.getChildAt(NavigationPositions.AGENDA), NavigationPositions.AGENDA,
                        drawerList.getItemIdAtPosition(NavigationPositions.AGENDA));
            }

            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(
                    Context.NOTIFICATION_SERVICE);

            // Runs for any non-null ACTION, including one matching neither branch, and clears the
            // notification posted under id 1000.
            notificationManager.cancel(1000);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after state restore so the drawer indicator matches whether the drawer was left
        // open.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button press to open or close the drawer; other items fall
        // through to the default handling.
        if(drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        drawer.isDrawerOpen(drawerList);

        // findItem returns null if the inflated menu lacks this id, so R.menu.main must contain
        // it. The item is hidden on every menu refresh.
        menu.findItem(R.id.head_colegio_item).setVisible(false);

        return super.onPrepareOptionsMenu(menu);
    }

    private void setContent(Fragment f) {
        FragmentManager fm = getSupportFragmentManager();
        // replace drops any fragment currently in R.id.content; commit schedules the transaction
        // instead of running it immediately.
        fm.beginTransaction().replace(R.id.content, f).commit();
    }

    public void setDetails(Fragment f) {
        FragmentManager fm = getSupportFragmentManager();
        // Needs the R.id.details container, which exists only in the dual-pane layout; callers can
        // check isDualPane first.
        fm.beginTransaction().replace(R.id.details, f).commit();
    }

    /**
     * Rebuilds the whole custom action bar view on every call, so the button and text field
     * references and the search listeners are replaced each time; isQuickSearch is reset with
     * them, as the new search field starts collapsed.
     */
    @Override
    public void setTitle(CharSequence t) {
        // Stored so the drawer toggle can restore this title after the drawer closes.
        title = t;
        isQuickSearch = false;
        final LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.actionbar_title_principal, null);

        Typeface tf = Typeface.createFromAsset(getAssets(),
                "fonts/Avenir-Book.ttf");

        TextView txtTitleSection = (TextView)v.findViewById(R.id.title_section);

        // Concatenation turns a null title into the text "null" rather than throwing.
        txtTitleSection.setText(title+"");
        txtTitleSection.setTypeface(tf);

        btnCuadradoNotificacionSuperior = (Button) v.findViewById(R.id.btnCuadradoNotificacionSuperior);
        btnNotificaciones = (Button) v.findViewById(R.id.btnNotificaciones);
        btnNotificaciones.setVisibility(View.GONE);

        btnSearchDNI =  (ImageButton)v.findViewById(R.id.btnSearchDNI);

        textDNI = (EditText)v.findViewById(R.id.textDNI);
        textDNI.setTypeface(tf);

        textDNI.setHintTextColor(Color.WHITE);

        // The value is in scaled pixels, the unit setTextSize(float) uses.
        textDNI.setTextSize(12);

        //hide
        btnNotificaciones.setVisibility(View.GONE);
        btnCuadradoNotificacionSuperior.setVisibility(View.GONE);

        btnSearchDNI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Expanding: the search container is widened to full width and the title block
                // hidden, then the field is shown, focused and the soft keyboard requested.
                if (!isQuickSearch) {

                    linearTitulo = (LinearLayout) findViewById(R.id.linearTitulo);
                    LinearLayout lineaLayoutBusqueda = (LinearLayout) findViewById(R.id.lineaLayoutBusqueda);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lineaLayoutBusqueda.setLayoutParams(layoutParams);
                    linearTitulo.setVisibility(View.GONE);
                    textDNI.setVisibility(View.VISIBLE);
                    textDNI.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(textDNI, InputMethodManager.SHOW_IMPLICIT);
                    isQuickSearch = true;
                } else {
                    // Collapsing: the container returns to wrap-content width aligned to the
                    // parent's right edge, the title shows again and the field is emptied, so the
                    // next expansion starts blank.
                    linearTitulo = (LinearLayout) findViewById(R.id.linearTitulo);
                    LinearLayout lineaLayoutBusqueda = (LinearLayout) findViewById(R.id.lineaLayoutBusqueda);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT );
                    lineaLayoutBusqueda.setLayoutParams(layoutParams);
                    linearTitulo.setVisibility(View.VISIBLE);
                    textDNI.setVisibility(View.GONE);
                    textDNI.setText("");
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The field's window token identifies the window whose keyboard is dismissed.
                    imm.hideSoftInputFromWindow(textDNI.getWindowToken(), 0);
                    isQuickSearch = false;
                }
            }
        });

        textDNI.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });



        // Replaces the custom view installed by any earlier call, which is why every view
        // reference above is looked up again.
        getSupportActionBar().setCustomView(v);
    }


    public boolean isDualPane() {
        return isDualPane;
    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
    }

    private class NavigationClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Both stay null unless a case below assigns one; the guarded block swaps fragments
            // and updates the drawer only when a content fragment is set and the entry is not
            // external.
            Fragment contentFragment = null;
            Fragment detailsFragment = null;

            android.util.Log.d("android","menu::::"+position);
            boolean isExternalMenu = false;

            Bundle bundle= new Bundle();

            // CERRAR_SESSION is the only case marked external, and it falls through with no break, so
            // later cases added below would also run for it.
            switch (position) {
                case NavigationPositions.CERRAR_SESSION:
                    isExternalMenu = true;
            }

            if (!isExternalMenu&&contentFragment!=null) {
                setContent(contentFragment);
                if (detailsFragment!=null) {
                    setDetails(detailsFragment);
                }
                // Marks the clicked row as selected and refreshes its look before the title
                // changes and the drawer closes.
                drawerList.setItemChecked(position, true);
                drawerList.refreshDrawableState();
                setTitle(navigationTitles[position]);
                drawer.closeDrawer(drawerList);
            }

            // Runs after the guarded block on every click, so any title set there is overwritten
            // and the action bar ends up showing this fixed text.
            setTitle("Toma Pedidos");

        }
    }
      
      /**
       * Shows a dialog with the given title and an HTML-formatted message; a null title or message
       * is shown as the text "null".
       */
      private void showAlert(String title, String msg) {
      	AlertDialog.Builder dialog = new AlertDialog.Builder(this);   
      	dialog.setTitle(title + "");    
      	dialog.setMessage(Html.fromHtml(msg + ""));   
      	dialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
      	public void onClick(DialogInterface dialog, int which) { 
      		// Starts LoginActivity on top of this screen without finishing it.
      		Intent nextScreen = new Intent(MainActivity.this, LoginActivity.class);
  			startActivity(nextScreen);
      	} });   
      	dialog.show();
      }
    
      @Override  
      public void onResume() {
          // Delegates only to the superclass, which Activity requires; the same holds for onPause.
          super.onResume();
      }

      @Override  
      protected void onPause() {
          super.onPause();
      }

}
