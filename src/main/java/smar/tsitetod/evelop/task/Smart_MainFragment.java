/*
 * Hosts a TaskFragment: onCreate inflates the layout and adds a new TaskFragment to the R.id.frame
 * container in one committed transaction.
 */
package smar.tsitetod.evelop.task;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import smar.tsitetod.evelop.R;

public class Smart_MainFragment extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_fragment);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.frame, new TaskFragment());
        // commit() schedules the add to run later on the main thread rather than immediately.
        fragmentTransaction.commit();

    }
}
