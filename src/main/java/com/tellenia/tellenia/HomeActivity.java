/*
 * Launcher screen: three buttons open SimulatorActivity on the looks section, SimulatorActivity on
 * the products section, or TutorialActivity. The activity stays subscribed to the default EventBus
 * from onCreate to onDestroy. Any ErrorEvent posted while another screen is in front is therefore
 * still received and shown here as a long toast.
 */
package com.tellenia.tellenia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.tellenia.tellenia.event.ErrorEvent;
import com.wisimage.tellenia.beauty.R;

import de.greenrobot.event.EventBus;

/*
    The launcher: the looks, the custom look and the tutorials. A simulator error comes back
    here and is shown.
 */
public class HomeActivity extends Activity {

    /**
     * Sent to SimulatorActivity as the SECTION_SIMULATOR extra; an enum is Serializable, so
     * putExtra accepts it as is.
     */
    public enum SectionType {
        LOOKS, PRODUCTS
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViewById(R.id.home_looks).setOnClickListener(sectionListener(SectionType.LOOKS));
        findViewById(R.id.home_custom_look).setOnClickListener(sectionListener(SectionType.PRODUCTS));
        findViewById(R.id.home_tutorials).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, TutorialActivity.class));
            }
        });
        // Registered after the views exist; onDestroy unregisters so the bus never keeps a
        // destroyed activity alive.
        EventBus.getDefault().register(this);
    }

    private View.OnClickListener sectionListener(final SectionType section) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, SimulatorActivity.class).putExtra("SECTION_SIMULATOR", section));
            }
        };
    }

    /**
     * EventBus finds this handler by its name onEvent and its ErrorEvent parameter type.
     */
    public void onEvent(ErrorEvent event) {
        Toast.makeText(this, event.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
