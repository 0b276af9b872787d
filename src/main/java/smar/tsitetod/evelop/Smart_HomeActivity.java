/*
 * A home screen with a navigation drawer. onCreate reads the privacy link, referral code and two
 * hide flags from PrefStore, wires each drawer row to onClick, hides rows whose flag is "1", adds
 * NotificationFragment to the frame, and attaches the drawer toggle. onClick switches on the view
 * id to open internal screens or external links. Back closes an open drawer first and otherwise
 * asks for confirmation before finishing.
 */
package smar.tsitetod.evelop;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import smar.tsitetod.evelop.core.PrefStore;
import smar.tsitetod.evelop.task.NotificationFragment;
import smar.tsitetod.evelop.task.Smart_DetailsActivity;
import smar.tsitetod.evelop.task.Smart_MainFragment;
import smar.tsitetod.evelop.task.Smart_MoreAppActivity;
import smar.tsitetod.evelop.task.Smart_TeamActivity;
import smar.tsitetod.evelop.task.Smart_Wallet_PaymentActivity;

public class Smart_HomeActivity extends AppCompatActivity implements View.OnClickListener
{
    private Context context;
    private LinearLayout walletLayout;
    private LinearLayout taskLayout;
    private LinearLayout shareLayout;
    private LinearLayout rateLayout;
    private LinearLayout privacyLayout;
    private LinearLayout homeLayout;
    private LinearLayout subscribeLayout;
    private LinearLayout telegramLayout;
    private LinearLayout moreAppLayout;
    private LinearLayout historyLayout;
    private LinearLayout teamLayout;
    private DrawerLayout drawerLayout;
    /**
     * Copied from PrefStore once in onCreate. Later changes in PrefStore are not seen until the
     * activity is created again.
     */
    private String privacyUrl;
    private String referralCode;
    /**
     * Divider views that are hidden together with their rows.
     */
    private View telegramView;
    private View subscribeView;
    private PrefStore settings;
    Toolbar toolbar;
    
    public Smart_HomeActivity() {
        this.privacyUrl = "";
        this.referralCode = "";
    }
    
    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, which
     * maps to false here.
     */
    public static boolean isAppInstalled(final Context context, final String packageName) {
        try {
            context.getApplicationContext().getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }
    
    @Override
    public void onBackPressed() {
        // An open drawer takes the Back press first, so the exit dialog appears only when it is
        // closed.
        if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.drawerLayout.closeDrawer(GravityCompat.START);
        }
        else {
            final Dialog dialog = new Dialog(this);
            // The no-title feature has to be set before setContentView, or requestWindowFeature throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.closedialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // With both cancel options off, neither Back nor an outside touch dismisses the
            // dialog; only its two buttons do.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            final Button yesButton = dialog.findViewById(R.id.yesbutton);
            final Button noButton = dialog.findViewById(R.id.nobutton);
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Finishes only this activity.
                    Smart_HomeActivity.this.finish();
                }
            });
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Cancels the dialog and stays on this screen.
                    dialog.cancel();
                }
            });
            dialog.show();
        }
    }
    
    @Override
    public void onClick(final View view) {
        // Each case matches a row registered in onCreate.
        switch (view.getId()) {
            case R.id.nav_task: {
                this.startActivity(new Intent(this.context, Smart_MainFragment.class));
                break;
            }
            case R.id.nav_wallet: {
                this.startActivity(new Intent(this.context, Smart_Wallet_PaymentActivity.class));
                break;
            }
            case R.id.nav_history: {
                this.startActivity(new Intent(this.context, Smart_DetailsActivity.class));
                break;
            }
            case R.id.nav_telegram: {
                // When the messenger package is installed, the stored link is opened. Otherwise
                // the store page for that package is shown so it can be installed.
                if (isAppInstalled(this.context, "org.telegram.messenger")) {
                    try {
                        this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.settings.getTelegramLink())));
                    }
                    catch (ActivityNotFoundException ex) {
                        Toast.makeText(this.context, "No app can open this link", Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                try {
                    this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=org.telegram.messenger")));
                }
                catch (ActivityNotFoundException ex2) {
                    Toast.makeText(this.context, "No app can open this link", Toast.LENGTH_LONG).show();
                    break;
                }
                break;
            }
            case R.id.nav_subscribe: {
                try {
                    this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.settings.getSubscribeLink())));
                }
                catch (ActivityNotFoundException ex3) {
                    Toast.makeText(this.context, "No app can open this link", Toast.LENGTH_LONG).show();
                }
                break;
            }
            case R.id.nav_privacypolicy: {
                try {
                    // The link was read from PrefStore in onCreate, not at click time.
                    this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.privacyUrl)));
                }
                catch (ActivityNotFoundException ex4) {
                    Toast.makeText(this.context, "No app can open this link", Toast.LENGTH_LONG).show();
                }
                break;
            }
            case R.id.nav_moreapp: {
                this.startActivity(new Intent(this.context, Smart_MoreAppActivity.class));
                break;
            }
            case R.id.nav_rateus: {
                final String packageName = this.getPackageName();
                try {
                    this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                }
                catch (ActivityNotFoundException ex5) {
                    // The web store page is used when no app handles the market: scheme.
                    this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                }
                break;
            }
            case R.id.nav_share: {
                final Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // For example, referral code "AB12" gives "You will get 200 Rs using this referral
                // code AB12", a blank line, then the store URL for this package.
                intent.putExtra(Intent.EXTRA_TEXT, " You will get 200 Rs using this referral code " + this.referralCode + "\n\n  http://play.google.com/store/apps/details?id=" + this.getPackageName());
                intent.setType("text/plain");
                // The chooser lets the user pick any app that accepts text/plain.
                this.startActivity(Intent.createChooser(intent, "share"));
                break;
            }
            case R.id.nav_home: {
                // Starts a fresh instance and finishes this one, so onCreate runs again and
                // rereads PrefStore.
                this.startActivity(new Intent(this.context, Smart_HomeActivity.class));
                this.finish();
                break;
            }
            case R.id.nav_myteam: {
                this.startActivity(new Intent(this.context, Smart_TeamActivity.class));
                break;
            }
            // Reached only for a view whose id matches none of the cases above. All eleven rows
            // registered in onCreate have their own case.
            default:
                this.drawerLayout.closeDrawers();
                break;
        }
    }
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        this.toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(this.toolbar);
        this.drawerLayout = this.findViewById(R.id.drawer_layout);
        this.context = this;
        this.settings = new PrefStore(this.context);
        // Both values are read before the rows are configured, so onClick uses them as they stood
        // at creation.
        this.privacyUrl = this.settings.getPrivacyPolicyLink();
        this.referralCode = this.settings.getReferralCode();
        this.telegramView = this.findViewById(R.id.telegramview);
        this.subscribeView = this.findViewById(R.id.subscribeview);
        this.homeLayout = this.findViewById(R.id.nav_home);
        this.taskLayout = this.findViewById(R.id.nav_task);
        this.walletLayout = this.findViewById(R.id.nav_wallet);
        this.historyLayout = this.findViewById(R.id.nav_history);
        this.telegramLayout = this.findViewById(R.id.nav_telegram);
        this.privacyLayout = this.findViewById(R.id.nav_privacypolicy);
        this.moreAppLayout = this.findViewById(R.id.nav_moreapp);
        this.rateLayout = this.findViewById(R.id.nav_rateus);
        this.shareLayout = this.findViewById(R.id.nav_share);
        this.subscribeLayout = this.findViewById(R.id.nav_subscribe);
        this.teamLayout = this.findViewById(R.id.nav_myteam);
        this.homeLayout.setOnClickListener(this);
        this.taskLayout.setOnClickListener(this);
        this.walletLayout.setOnClickListener(this);
        this.historyLayout.setOnClickListener(this);
        this.telegramLayout.setOnClickListener(this);
        this.privacyLayout.setOnClickListener(this);
        this.moreAppLayout.setOnClickListener(this);
        this.rateLayout.setOnClickListener(this);
        this.shareLayout.setOnClickListener(this);
        this.teamLayout.setOnClickListener(this);
        this.subscribeLayout.setOnClickListener(this);
        // The flag is compared case-insensitively with "1"; any other value leaves the row
        // visible.
        if (this.settings.getHideLink().equalsIgnoreCase("1")) {
            // Gone, not invisible, so the divider and the row take no space.
            this.telegramView.setVisibility(View.GONE);
            this.telegramLayout.setVisibility(View.GONE);
        }
        if (this.settings.getHideSubscribeLink().equalsIgnoreCase("1")) {
            this.subscribeView.setVisibility(View.GONE);
            this.subscribeLayout.setVisibility(View.GONE);
        }
        final FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        // Adds the fragment into the frame container under the tag "hello".
        transaction.add(R.id.frame, new NotificationFragment(), "hello");
        transaction.commit();
        final ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, this.drawerLayout, this.toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        this.drawerLayout.addDrawerListener(drawerToggle);
        // syncState runs after the listener is added, so the toolbar indicator matches the
        // drawer's current state.
        drawerToggle.syncState();
    }
}
