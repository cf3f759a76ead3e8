// Stand-in for androidx.activity.ComponentActivity: registerForActivityResult on a plain android.app.Activity.
package androidx.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

public class ComponentActivity extends Activity implements LifecycleOwner {

    // Above the 16-bit request codes that the app's own startActivityForResult calls use.
    private static final int FIRST_REQUEST_CODE = 0x10000;

    private final List<ActivityResultCallback<ActivityResult>> registered = new ArrayList<>();

    /**
     * No lifecycle check here, unlike AndroidX, which throws IllegalStateException when this is
     * called after the activity has started.
     */
    public final <I, O> ActivityResultLauncher<I> registerForActivityResult(
            final ActivityResultContract<I, O> contract, final ActivityResultCallback<O> callback) {
        final int requestCode = FIRST_REQUEST_CODE + registered.size();
        registered.add(result -> callback.onActivityResult(
                contract.parseResult(result.getResultCode(), result.getData())));
        return new ActivityResultLauncher<I>() {
            @Override
            public void launch(I input) {
                startActivityForResult(contract.createIntent(ComponentActivity.this, input), requestCode);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = requestCode - FIRST_REQUEST_CODE;
        if (index >= 0 && index < registered.size()) {
            registered.get(index).onActivityResult(new ActivityResult(resultCode, data));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
