/*
 * Starts the RensaRel activity with Robolectric and adds a RensaRelFragment to its content view,
 * as the screen test does. It then prints every Runtime registration with its bound methods and
 * every TypeManager activation with its parameter types. It asserts nothing and exists to show
 * what the runtime recorded.
 */
package start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mono.android.Runtime;
import mono.android.TypeManager;
import rensarel.RensaRelActivity;
import rensarel.RensaRelFragment;

/** Starts the RensaRel screen as Android would and prints what the managed runtime stand-in recorded. */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

    @Test
    public void start() {
        RensaRelActivity activity = Robolectric.buildActivity(RensaRelActivity.class).setup().get();
        // No tag is given here, because the fragment is never looked up again.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RensaRelFragment()).commitNow();
        for (Runtime.Registration r : Runtime.registrations()) {
            System.out.println("registered " + r.type.getName() + " as " + r.managedType);
            r.methods.forEach(m -> System.out.println("    " + m));
        }
        for (TypeManager.Activation a : TypeManager.activations()) {
            // The parameter types are joined with " : ", so a no-argument activation prints empty
            // parentheses.
            System.out.println("activated " + a.instance.getClass().getName() + " as " + a.managedType + " (" + String.join(" : ", a.parameterTypes) + ")");
        }
    }
}
