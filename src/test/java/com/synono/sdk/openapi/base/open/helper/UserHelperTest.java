/*
 * Tests UserHelper's saved account list and current user with a plain Application. user() builds a
 * UserInfo from a map holding only user_id and token. savedList() reads the list through the
 * asynchronous getUserInfoList, and ids() prints it as space-separated "id:token" pairs, so order
 * and tokens compare as one string.
 */
package com.synono.sdk.openapi.base.open.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.synono.sdk.openapi.base.open.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserHelperTest {

    private static UserInfo user(String id, String token) {
        Map<String, String> data = new HashMap<>();
        data.put("user_id", id);
        data.put("token", token);
        return UserInfo.createUserInfo(data);
    }

    private static List<UserInfo> savedList() throws InterruptedException {
        final List<UserInfo> list = new ArrayList<>();
        // An array so the anonymous listener can set the flag.
        final boolean[] done = {false};
        UserHelper.getInstance().getUserInfoList(new UserHelper.GetUserInfoListListener() {
            @Override
            public void onSuccess(List<UserInfo> userInfos) {
                list.addAll(userInfos);
                done[0] = true;
            }

            @Override
            public void onFailure(Throwable e) {
                done[0] = true;
            }
        });
        // Polls for up to 500 rounds of 10 ms, about 5 s, idling the main looper each round so a
        // result posted there is delivered. If neither callback ran, the assert below fails. After
        // onFailure, the returned list is empty.
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done[0]);
        return list;
    }

    private static String ids(List<UserInfo> list) {
        StringBuilder sb = new StringBuilder();
        for (UserInfo info : list) {
            sb.append(info.getUserId()).append(':').append(info.getToken()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void savedAccountsAndCurrentUser() throws Exception {
        UserHelper helper = UserHelper.getInstance();
        helper.saveUserInfo(user("1", "t1"));
        helper.saveUserInfo(user("2", "t2"));
        // The newest save comes first: saving 2 after 1 gives "2:t2 1:t1".
        assertEquals("2:t2 1:t1", ids(savedList()));
        // Saving an existing id replaces its token and moves it to the front instead of adding a
        // second entry, giving "1:t1b 2:t2". It also makes that user current.
        helper.saveUserInfo(user("1", "t1b"));
        assertEquals("1:t1b 2:t2", ids(savedList()));
        assertEquals("1", helper.getCurrentUserInfo().getUserId());
        assertEquals("1", helper.getCurrentUserData().getUserId());

        // Removal matches by id only, so a null token is enough.
        helper.removeUserInfo(user("2", null));
        assertEquals("1:t1b", ids(savedList()));

        // Clearing the current user leaves the saved list unchanged, as the final check shows.
        helper.clearCurrentUser();
        assertNull(helper.getCurrentUserInfo());
        assertNull(helper.getCurrentUserData());
        assertEquals("1:t1b", ids(savedList()));
    }
}
