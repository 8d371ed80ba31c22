/*
 * Checks each generated layout binding in BINDINGS by reflection. inflate must attach the layout
 * to the parent and fill each public field with the view whose id, camel-cased by fieldName,
 * matches the field's name. After the root's last child is removed, bind must fail with a
 * NullPointerException that names that view's id.
 */
package com.netease.yunxin.nertc.ui.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.netease.yunxin.kit.common.ui.databinding.BottomHeaderChoiceDialogLayoutBinding;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutBindingsTest {
  /**
   * The last binding comes from the common UI package; the others are this package's own.
   */
  private static final Class<?>[] BINDINGS = {
      ActivityP2PcallBinding.class, ActivityPermissionLayoutBinding.class,
      FragmentP2pAudioOnTheCallBinding.class, FragmentP2pVideoOnTheCallBinding.class,
      ViewGroupMemberItemBinding.class, ViewP2pAudioOnTheCallBinding.class,
      ViewP2pVideoCallBinding.class, ViewPermissionTipLayoutBinding.class,
      BottomHeaderChoiceDialogLayoutBinding.class};

  /** "fl_small_container" -> "flSmallContainer", as the bindings name their fields. */
  private static String fieldName(String idName) {
    StringBuilder name = new StringBuilder();
    for (String part : idName.split("_")) {
      // The first part is kept exactly as given, and each later part gets an upper-case first
      // letter.
      name.append(name.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
    }
    return name.toString();
  }

  @Test
  public void eachBindingInflatesBindsEveryViewAndNamesAMissingOne() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    for (Class<?> type : BINDINGS) {
      FrameLayout parent = new FrameLayout(context);
      ViewBinding binding = (ViewBinding) type
          .getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
          .invoke(null, LayoutInflater.from(context), parent, true);
      ViewGroup root = (ViewGroup) binding.getRoot();
      assertSame(type.getSimpleName(), root, parent.getChildAt(0));
      for (Field field : type.getFields()) {
        // Each public field is read as a View, and its id is turned back into a resource entry
        // name to compare with the field name.
        View view = (View) field.get(binding);
        assertEquals(field.getName(),
            fieldName(context.getResources().getResourceEntryName(view.getId())));
      }

      // The root's last direct child must carry a real resource id for getResourceEntryName;
      // removing it leaves bind without that view.
      View last = root.getChildAt(root.getChildCount() - 1);
      String idName = context.getResources().getResourceEntryName(last.getId());
      root.removeView(last);
      try {
        type.getMethod("bind", View.class).invoke(null, root);
        // fail throws an AssertionError, which the catch below does not take, so a binding that
        // binds anyway makes the test fail.
        fail(type.getSimpleName() + " bound without " + idName);
      } catch (InvocationTargetException e) {
        // Reflection wraps whatever bind throws, so the checks read the cause.
        String message = e.getCause().getMessage();
        assertTrue(message, e.getCause() instanceof NullPointerException
            && message.startsWith("Missing required view with ID: ")
            && message.endsWith("id/" + idName));
      }
    }
  }
}
