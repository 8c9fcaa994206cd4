/*
 * Checks five view controls, a list dialog fragment and its adapter as runtime peers. Every public
 * view constructor must activate the matching managed type with the right parameter types, and the
 * dialog and adapter must register their native methods. Every peer must keep and clear its
 * reference list. Runtime.register and TypeManager.Activate must reject signatures and arguments
 * that do not match. The checks reuse RensaRelScreenTest.activated and add the names and refList
 * helpers.
 */
package views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static rensarel.RensaRelScreenTest.activated;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import mono.android.IGCUserPeer;
import mono.android.Runtime;
import mono.android.TypeManager;
import rensarel.RensaRelActivity;
import rensarel.RensaRelFragment;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    /**
     * These are the managed parameter types of the longest view constructor (Context,
     * AttributeSet, int, int). A constructor with n parameters expects the first n of them.
     */
    static final List<String> TYPES = Arrays.asList("Android.Content.Context, Mono.Android", "Android.Util.IAttributeSet, Mono.Android",
            "System.Int32, mscorlib", "System.Int32, mscorlib");

    @Test
    public void controlsActivateFromCodeAndAttributes() throws Exception {
        Activity activity = Robolectric.buildActivity(RensaRelActivity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.contentDescription, "from xml").build();
        // The arguments are in the same order. Arrays.copyOf(args, n) keeps the first n, so one
        // array serves every arity; for example n = 2 passes the activity and attrs.
        Object[] args = { activity, attrs, 0, 0 };
        Class<?>[] controls = { DateEditText.class, DoubleEditText.class, DibujoRowView.class, ExpandControlView.class, OperadorImageView.class };
        int created = 0;
        for (Class<?> control : controls) {
            for (Constructor<?> c : control.getConstructors()) {
                int n = c.getParameterCount();
                View view = (View) c.newInstance(Arrays.copyOf(args, n));
                assertEquals(control + "/" + n, Arrays.asList("Acciona.Droid.UI.Controls." + control.getSimpleName() + ", Acciona.Droid " + TYPES.subList(0, n)),
                        activated(view));
                // Constructors that take an AttributeSet must pass it to View, which reads
                // contentDescription from it.
                if (n > 1) {
                    assertEquals("from xml", view.getContentDescription());
                }
                created++;
            }
        }
        // The total of 19 confirms that four controls expose four public constructors each and one
        // exposes three.
        assertEquals(4 + 4 + 4 + 4 + 3, created);
        // a subclass activates its own managed type, not this one
        assertTrue(activated(new DateEditText(activity) { }).isEmpty());
    }

    @Test
    public void listDialogAndAdapterRegisterTheirMethods() {
        ListEditText_ListEditTextDialogFragment dialog = new ListEditText_ListEditTextDialogFragment();
        ListEditText_ListEditTextDialogFragment_ListEditTextAdapter adapter = new ListEditText_ListEditTextDialogFragment_ListEditTextAdapter();
        String type = "Acciona.Droid.UI.Controls.ListEditText+ListEditTextDialogFragment";
        assertEquals(Arrays.asList(type + ", Acciona.Droid []"), activated(dialog));
        // The int constructor records one Int32 parameter, unlike the no-argument one above.
        assertEquals(Arrays.asList(type + ", Acciona.Droid [System.Int32, mscorlib]"), activated(new ListEditText_ListEditTextDialogFragment(3)));
        assertEquals(Arrays.asList(type + "+ListEditTextAdapter, Acciona.Droid []"), activated(adapter));
        // Only method names are compared, in the order they were registered.
        assertEquals(Arrays.asList("n_onCreate", "n_onCreateView", "n_onDismiss", "n_onViewCreated"), names(dialog.getClass()));
        assertEquals(Arrays.asList("n_getItemCount", "n_onBindViewHolder", "n_onCreateViewHolder"), names(adapter.getClass()));
    }

    static List<String> names(Class<?> cls) {
        for (Runtime.Registration r : Runtime.registrations()) {
            if (r.type == cls) {
                // split(":")[0] keeps the text before the first colon, dropping the JNI signature
                // and handler name.
                return Arrays.asList(r.methods.stream().map(m -> m.split(":")[0]).toArray(String[]::new));
            }
        }
        throw new AssertionError(cls + " not registered");
    }

    @Test
    public void peersKeepAndClearReferences() throws Exception {
        Activity activity = Robolectric.buildActivity(RensaRelActivity.class).setup().get();
        // The activity is cast because it is declared as an Activity. The array covers every peer
        // class in these tests, including the two base classes.
        IGCUserPeer[] peers = { (IGCUserPeer) activity, new RensaRelFragment(), new DateEditText(activity), new DoubleEditText(activity),
                new DibujoRowView(activity), new ExpandControlView(activity), new OperadorImageView(activity),
                new ListEditText_ListEditTextDialogFragment(), new ListEditText_ListEditTextDialogFragment_ListEditTextAdapter(),
                new crc645fa6f588e57eb9c1.BasicActivity(), new crc645fa6f588e57eb9c1.BaseFragment_1() };
        Object a = new Object();
        Object b = "b";
        for (IGCUserPeer peer : peers) {
            // Clearing first makes the check independent of any references the peer already holds.
            peer.monodroidClearReferences();
            peer.monodroidAddReference(a);
            peer.monodroidAddReference(b);
            // Adding a twice shows the list keeps duplicates and insertion order.
            peer.monodroidAddReference(a);
            assertEquals(Arrays.asList(a, b, a), refList(peer));
            peer.monodroidClearReferences();
            assertTrue(refList(peer).isEmpty());
        }
    }

    static List<?> refList(Object peer) throws Exception {
        // getDeclaredField looks only on the runtime class itself, so each concrete peer class
        // must declare its own refList field.
        Field f = peer.getClass().getDeclaredField("refList");
        f.setAccessible(true);
        return (List<?>) f.get(peer);
    }

    @Test
    public void runtimeRefusesMismatches() {
        Activity activity = Robolectric.buildActivity(RensaRelActivity.class).setup().get();
        // the signature must name the native method's own parameters
        assertThrows(NoSuchMethodError.class, () -> Runtime.register("T, A", RensaRelFragment.class,
                "n_onActivityResult:(IILandroid/os/Bundle;)V:GetOnActivityResult_IILandroid_content_Intent_Handler\n"));
        // a Java method that is not native cannot be bound
        assertThrows(NoSuchMethodError.class, () -> Runtime.register("T, A", RensaRelFragment.class,
                "onActivityResult:(IILandroid/content/Intent;)V:H\n"));
        String ctx = TYPES.get(0);
        // The signature lists parameter types separated by colons. Passing two arguments for a
        // one-type signature is rejected, and so is a String where a Context is expected.
        assertThrows(IllegalArgumentException.class, () -> TypeManager.Activate("T, A", ctx, activity, new Object[] { activity, null }));
        assertThrows(IllegalArgumentException.class, () -> TypeManager.Activate("T, A", ctx, activity, new Object[] { "text" }));
        // Null cannot fill the Int32 parameter.
        assertThrows(IllegalArgumentException.class, () -> TypeManager.Activate("T, A", ctx + ":" + TYPES.get(2), activity, new Object[] { activity, null }));
        // This call must succeed, because null is accepted for the reference-typed IAttributeSet
        // parameter.
        TypeManager.Activate("T, A", ctx + ":" + TYPES.get(1), activity, new Object[] { activity, null });
    }
}
