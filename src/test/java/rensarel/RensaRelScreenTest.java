/*
 * Checks that the RensaRel activity and fragment start under Robolectric and host each other, and
 * that each one records the expected managed type and native method bindings with TypeManager and
 * Runtime. Both read global lists that every peer appends to, so the two static helpers filter
 * those lists by instance or by class; ControlsTest reuses activated. The first test drives a real
 * lifecycle, and the second calls the int constructors directly to check the parameter types they
 * record.
 */
package rensarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import crc645fa6f588e57eb9c1.BaseFragment_1;
import crc645fa6f588e57eb9c1.BasicActivity;
import mono.android.Runtime;
import mono.android.TypeManager;

@RunWith(RobolectricTestRunner.class)
public class RensaRelScreenTest {

    /**
     * The managed type name that each int constructor reports as its single parameter type.
     */
    static final String INT = "System.Int32, mscorlib";

    /** The managed types and parameter types the runtime activated for this instance. */
    public static List<String> activated(Object instance) {
        // The match is by identity, so only activations recorded for this exact object count. An
        // object that was never activated gives an empty list.
        List<String> found = new ArrayList<>();
        for (TypeManager.Activation a : TypeManager.activations()) {
            if (a.instance == instance) {
                // Each entry is the managed type, a space, then the parameter list in
                // List.toString form, e.g. "T, A []" for a constructor with no parameters.
                found.add(a.managedType + " " + a.parameterTypes);
            }
        }
        return found;
    }

    public static Runtime.Registration registration(Class<?> cls) {
        for (Runtime.Registration r : Runtime.registrations()) {
            // This compares Class objects exactly, so a subclass does not match its parent's
            // registration.
            if (r.type == cls) {
                return r;
            }
        }
        // Fails the test instead of returning null, so callers can read fields of the result
        // directly.
        throw new AssertionError(cls + " not registered");
    }

    @Test
    public void screenStartsAndHostsFragment() {
        RensaRelActivity activity = Robolectric.buildActivity(RensaRelActivity.class).setup().get();
        RensaRelFragment fragment = new RensaRelFragment();
        // commitNow runs the transaction at once, so the fragment has reached the resumed
        // activity's state before the assertions below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "rensarel").commitNow();

        assertTrue(fragment.isResumed());
        assertSame(activity, fragment.requireActivity());
        assertSame(fragment, activity.getSupportFragmentManager().findFragmentByTag("rensarel"));
        // each peer activates its own managed type only, with no parameters
        assertEquals(Arrays.asList("Acciona.Droid.UI.Features.RensaRel.RensaRelActivity, Acciona.Droid []"), activated(activity));
        assertEquals(Arrays.asList("Acciona.Droid.UI.Features.RensaRel.RensaRelFragment, Acciona.Droid []"), activated(fragment));
        // Each method entry reads name:JNI signature:handler. The activity binds only back
        // handling and the fragment only activity results.
        assertEquals(Arrays.asList("n_onBackPressed:()V:GetOnBackPressedHandler"), registration(RensaRelActivity.class).methods);
        assertEquals(Arrays.asList("n_onActivityResult:(IILandroid/content/Intent;)V:GetOnActivityResult_IILandroid_content_Intent_Handler"),
                registration(RensaRelFragment.class).methods);
        // The base classes register too: BasicActivity under its own managed type, and
        // BaseFragment_1 with no methods.
        assertEquals("Acciona.Droid.UI.Base.BasicActivity, Acciona.Droid", registration(BasicActivity.class).managedType);
        assertTrue(registration(BaseFragment_1.class).methods.isEmpty());

        // Back goes to the managed handler, which only the runtime binds
        try {
            // The override forwards to the native n_onBackPressed, which nothing links on the JVM,
            // so the error proves back presses reach the native method.
            activity.onBackPressed();
            fail("n_onBackPressed bound without the runtime");
        } catch (UnsatisfiedLinkError expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("n_onBackPressed"));
        }
        // The call failed before any default back handling ran, so the activity is not finishing.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void layoutConstructorsActivateWithInt32() {
        // The shared suffix puts one Int32 into the parameter list.
        String screen = "Acciona.Droid.UI.Features.RensaRel.", base = "Acciona.Droid.UI.Base.", list = ", Acciona.Droid [" + INT + "]";
        assertEquals(Arrays.asList(screen + "RensaRelActivity" + list), activated(new RensaRelActivity(7)));
        assertEquals(Arrays.asList(screen + "RensaRelFragment" + list), activated(new RensaRelFragment(7)));
        assertEquals(Arrays.asList(base + "BasicActivity" + list), activated(new BasicActivity(7)));
        assertEquals(Arrays.asList(base + "BaseFragment`1" + list), activated(new BaseFragment_1(7)));
        // The no-argument constructors of the base classes record an empty parameter list instead.
        assertEquals(Arrays.asList(base + "BasicActivity, Acciona.Droid []"), activated(new BasicActivity()));
        assertEquals(Arrays.asList(base + "BaseFragment`1, Acciona.Droid []"), activated(new BaseFragment_1()));
    }
}
