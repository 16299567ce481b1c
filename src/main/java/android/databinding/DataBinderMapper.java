/*
 * Maps between layout resources and their binding classes for the app's data-bound layouts.
 * getLayoutId turns a root view tag such as "layout/user_profile_0" into a layout resource id.
 * getDataBinder takes such an id, a root view and a binding component, and calls that layout's
 * binding class to bind the view. Both lookups return a sentinel, 0 or null, when the input
 * matches none of the listed layouts, so callers must check the result. convertBrIdToString
 * resolves an id to a name through InnerBrLookup's key table, and the class keeps no instance
 * state, so its methods can be called in any order.
 */
package android.databinding;

import android.view.View;

import com.app.gangup.R;
import com.app.gangup.databinding.ActivityCropBinding;
import com.app.gangup.databinding.ActivityEditProfileBinding;
import com.app.gangup.databinding.ActivityLoginBinding;
import com.app.gangup.databinding.ActivitySettingBinding;
import com.app.gangup.databinding.AlbumDetailRowBinding;
import com.app.gangup.databinding.ChatListRowBinding;
import com.app.gangup.databinding.ChatTabFragmentBinding;
import com.app.gangup.databinding.CustomActionbarBinding;
import com.app.gangup.databinding.CustomChatActionbarBinding;
import com.app.gangup.databinding.EventAttendeeItemBinding;
import com.app.gangup.databinding.EventCategoryHeaderBinding;
import com.app.gangup.databinding.FragmentChatThreadBinding;
import com.app.gangup.databinding.FragmentEventDetailBinding;
import com.app.gangup.databinding.FragmentEventTabBinding;
import com.app.gangup.databinding.FragmentGroupDetailBinding;
import com.app.gangup.databinding.ItemGroupsEventsBinding;
import com.app.gangup.databinding.ItemHomeTabGroupsBinding;
import com.app.gangup.databinding.ItemMessageBinding;
import com.app.gangup.databinding.ItemMessageReceiveBinding;
import com.app.gangup.databinding.PopupSearchBinding;
import com.app.gangup.databinding.RsvpListoptionLayoutBinding;
import com.app.gangup.databinding.SearchEventRowBinding;
import com.app.gangup.databinding.UserProfileBinding;

  /**
   * Package-private, so only code in android.databinding can reach it, and each of its mappings is
   * written out as switch cases or an array literal.
   */
  class DataBinderMapper {
  
    final static int TARGET_MIN_SDK = 15;
  
    public DataBinderMapper() {
    }

    /**
     * Dispatches on layoutId to the matching binding class's static bind(view, bindingComponent)
     * and returns its result. Any id outside the listed layouts, including the 0 that getLayoutId
     * returns for an unknown tag, ends in null. For example, R.layout.chat_list_row yields
     * ChatListRowBinding.bind(view, bindingComponent).
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
      // Java case labels must be constant expressions, so each R.layout field used here has to be
      // a compile-time constant. A layout added to the app needs a case here and a matching tag
      // case in getLayoutId.
      switch(layoutId) {
        case R.layout.activity_crop:
          return ActivityCropBinding.bind(view, bindingComponent);
        case R.layout.activity_edit_profile:
          return ActivityEditProfileBinding.bind(view, bindingComponent);
        case R.layout.activity_login:
          return ActivityLoginBinding.bind(view, bindingComponent);
        case R.layout.activity_setting:
          return ActivitySettingBinding.bind(view, bindingComponent);
        case R.layout.album_detail_row:
          return AlbumDetailRowBinding.bind(view, bindingComponent);
        case R.layout.chat_list_row:
          return ChatListRowBinding.bind(view, bindingComponent);
        case R.layout.chat_tab_fragment:
          return ChatTabFragmentBinding.bind(view, bindingComponent);
        case R.layout.custom_actionbar:
          return CustomActionbarBinding.bind(view, bindingComponent);
        case R.layout.custom_chat_actionbar:
          return CustomChatActionbarBinding.bind(view, bindingComponent);
        case R.layout.event_attendee_item:
          return EventAttendeeItemBinding.bind(view, bindingComponent);
        case R.layout.event_category_header:
          return EventCategoryHeaderBinding.bind(view, bindingComponent);
        case R.layout.fragment_chat_thread:
          return FragmentChatThreadBinding.bind(view, bindingComponent);
        case R.layout.fragment_event_detail:
          return FragmentEventDetailBinding.bind(view, bindingComponent);
        case R.layout.fragment_event_tab:
          return FragmentEventTabBinding.bind(view, bindingComponent);
        case R.layout.fragment_group_detail:
          return FragmentGroupDetailBinding.bind(view, bindingComponent);
        case R.layout.item_groups_events:
          return ItemGroupsEventsBinding.bind(view, bindingComponent);
        case R.layout.item_home_tab_groups:
          return ItemHomeTabGroupsBinding.bind(view, bindingComponent);
        case R.layout.item_message:
          return ItemMessageBinding.bind(view, bindingComponent);
        case R.layout.item_message_receive:
          return ItemMessageReceiveBinding.bind(view, bindingComponent);
        case R.layout.popup_search:
          return PopupSearchBinding.bind(view, bindingComponent);
        case R.layout.rsvp_listoption_layout:
          return RsvpListoptionLayoutBinding.bind(view, bindingComponent);
        case R.layout.search_event_row:
          return SearchEventRowBinding.bind(view, bindingComponent);
        case R.layout.user_profile:
          return UserProfileBinding.bind(view, bindingComponent);
      }
      // Reached for any unlisted id, so callers get null rather than an exception.
      return null;
    }

    /**
     * Overload for views given as an array of roots; it handles none of the layouts, so every call
     * returns null whatever the arguments.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
      return null;
    }

    /**
     * Converts a root view tag to its layout resource id, and returns 0 for a null or unknown tag;
     * getDataBinder accepts the result directly.
     */
    int getLayoutId(String tag) {
      // A null tag would throw on hashCode below, so it is answered with 0 first.
      if (tag == null) {
        return 0;
      }
      // Switching on the hash cheaply picks at most one candidate case. The equals check inside
      // each case then rejects any other string that happens to share the same hash, and such a
      // tag breaks out of the switch to the final return 0.
      final int code = tag.hashCode();
      switch(code) {
        case -1001239099: {
          // Trace: "layout/custom_actionbar_0" reaches this case through its hash and passes
          // equals, giving R.layout.custom_actionbar. "layout/custom_actionbar_1" either lands on
          // another hash or fails equals, so it ends at 0.
          if(tag.equals("layout/custom_actionbar_0")) {
            return com.app.gangup.R.layout.custom_actionbar;
          }
          break;
        }
        case -698921136: {
          if(tag.equals("layout/custom_chat_actionbar_0")) {
            return com.app.gangup.R.layout.custom_chat_actionbar;
          }
          break;
        }
        case -650447087: {
          if(tag.equals("layout/popup_search_0")) {
            return com.app.gangup.R.layout.popup_search;
          }
          break;
        }
        case -602262827: {
          if(tag.equals("layout/event_category_header_0")) {
            return com.app.gangup.R.layout.event_category_header;
          }
          break;
        }
        case -269529998: {
          if(tag.equals("layout/album_detail_row_0")) {
            return com.app.gangup.R.layout.album_detail_row;
          }
          break;
        }
        case -266503148: {
          if(tag.equals("layout/search_event_row_0")) {
            return com.app.gangup.R.layout.search_event_row;
          }
          break;
        }
        case 863572599: {
          if(tag.equals("layout/fragment_event_tab_0")) {
            return com.app.gangup.R.layout.fragment_event_tab;
          }
          break;
        }
        case 1448267871: {
          if(tag.equals("layout/event_attendee_item_0")) {
            return com.app.gangup.R.layout.event_attendee_item;
          }
          break;
        }
        case -237232145: {
          if(tag.equals("layout/activity_login_0")) {
            return com.app.gangup.R.layout.activity_login;
          }
          break;
        }
        case 153342092: {
          if(tag.equals("layout/activity_crop_0")) {
            return com.app.gangup.R.layout.activity_crop;
          }
          break;
        }
        case -1750229080: {
          if(tag.equals("layout/item_home_tab_groups_0")) {
            return com.app.gangup.R.layout.item_home_tab_groups;
          }
          break;
        }
        case -1158109584: {
          if(tag.equals("layout/activity_edit_profile_0")) {
            return com.app.gangup.R.layout.activity_edit_profile;
          }
          break;
        }
        case -966373899: {
          if(tag.equals("layout/item_message_receive_0")) {
            return com.app.gangup.R.layout.item_message_receive;
          }
          break;
        }
        case 41674604: {
          if(tag.equals("layout/fragment_group_detail_0")) {
            return com.app.gangup.R.layout.fragment_group_detail;
          }
          break;
        }
        case 975257899: {
          if(tag.equals("layout/user_profile_0")) {
            return com.app.gangup.R.layout.user_profile;
          }
          break;
        }
        case -985646452: {
          if(tag.equals("layout/chat_list_row_0")) {
            return com.app.gangup.R.layout.chat_list_row;
          }
          break;
        }
        case 1428570392: {
          if(tag.equals("layout/fragment_chat_thread_0")) {
            return com.app.gangup.R.layout.fragment_chat_thread;
          }
          break;
        }
        case -1398886442: {
          if(tag.equals("layout/activity_setting_0")) {
            return com.app.gangup.R.layout.activity_setting;
          }
          break;
        }
        case -1881166511: {
          if(tag.equals("layout/item_message_0")) {
            return com.app.gangup.R.layout.item_message;
          }
          break;
        }
        case 199224909: {
          if(tag.equals("layout/chat_tab_fragment_0")) {
            return com.app.gangup.R.layout.chat_tab_fragment;
          }
          break;
        }
        case 1890459208: {
          if(tag.equals("layout/rsvp_listoption_layout_0")) {
            return com.app.gangup.R.layout.rsvp_listoption_layout;
          }
          break;
        }
        case 1041174830: {
          if(tag.equals("layout/item_groups_events_0")) {
            return com.app.gangup.R.layout.item_groups_events;
          }
          break;
        }
        case 1791023537: {
          if(tag.equals("layout/fragment_event_detail_0")) {
            return com.app.gangup.R.layout.fragment_event_detail;
          }
          break;
        }
      }
      // Fallback for a tag whose hash matches no case or whose text fails equals, such as one
      // whose suffix is not _0.
      return 0;
    }

    /**
     * Returns the key name stored at index id, or null when id falls outside the table.
     */
    String convertBrIdToString(int id) {
      // The bounds check keeps a negative or too-large id from throwing
      // ArrayIndexOutOfBoundsException. With one key, -1 and 1 both give null.
      if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
      }
      return InnerBrLookup.sKeys[id];
    }

    /**
     * A nested holder class is initialized only on first use, so the key array is built on the
     * first convertBrIdToString call.
     */
    private static class InnerBrLookup {
      /**
       * The array index is the id passed to convertBrIdToString, so id 0 returns "_all".
       */
      static String[] sKeys = new String[]{
            "_all"};
    }
}
