/*
 * Exercises the social screens end to end under Robolectric against the AppTest server: the
 * friend-zone feed with paging, likes, comments, replies and deletion; publishing a post with
 * pictures; a post's detail screen; and the discover hub with its news list and article screen.
 * Data is seeded directly through post() calls of kinds such as reg, member, circle_add and
 * circle_review. A user is then logged in, and the screens are driven by clicks and pulls. The
 * static helpers find the feed list inside its pull-to-refresh wrapper and address posts by index
 * past the header rows. Rows are rebuilt from the adapter on each read, so every check sees the
 * data the list holds at that moment.
 */
package com.obmetra.www.obmetra;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obmetra.www.obmetra.module.main.discover.activity.DiscoverDetailActivity;
import com.obmetra.www.obmetra.module.main.friendzone.activity.CommentActivity;
import com.obmetra.www.obmetra.module.main.friendzone.activity.ShowImagesActivity;
import com.obmetra.www.obmetra.module.main.main.MainWithFragmentActivity;
import com.obmetra.www.obmetra.module.main.share.activity.PublishCircleActivity;
import com.obmetra.www.obmetra.module.main.user.activity.MineHomePageActivity;
import com.obmetra.www.obmetra.module.main.user.activity.UnionActivity;
import com.obmetra.www.obmetra.utils.CommonTools;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SocialTest extends AppTest {

    static String text(View root, int id) {
        // The shown text of the TextView with that id, as in the other screen tests.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Registers another user with a nickname; returns its id. */
    static String otherUser(String nickname) throws Exception {
        // Registers with a fresh phone and a throwaway password and push id; the new id is read
        // from data.id of the answer, and a JSONException is thrown if the answer has no data.
        String id = new JSONObject(post("reg", "uname", newPhone(), "upwd", "x", "jpushid", "x")).getJSONObject("data").getString("id");
        // The member kind sets the nickname that rows show beside posts and comments.
        post("member", "id", id, "nickname", nickname);
        return id;
    }

    /**
     * Like otherUser, but with a known password, and then logs in with that phone so the screens
     * act as this user; returns the new id.
     */
    static String me(String nickname) throws Exception {
        String phone = newPhone();
        String id = new JSONObject(post("reg", "uname", phone, "upwd", "secret", "jpushid", "x")).getJSONObject("data").getString("id");
        post("member", "id", id, "nickname", nickname);
        logIn(phone);
        return id;
    }

    static MainWithFragmentActivity friendZone() {
        MainWithFragmentActivity main = start(MainWithFragmentActivity.class);
        // The tab bar is the second child of the content frame's parent; after clicking its
        // friend-zone entry, idling the main looper lets the fragment switch run before the feed
        // is looked up.
        click(((ViewGroup) main.findViewById(R.id.fl_fragement_content).getParent()).getChildAt(1), R.id.linearLayout_friend_zone);
        shadowOf(getMainLooper()).idle();
        return main;
    }

    static ListView feed(MainWithFragmentActivity main) {
        // The wrapper holds the real ListView, which carries the adapter and the header rows.
        return ((PullToRefreshListView) main.findViewById(R.id.lv_friend_share)).getRefreshableView();
    }

    /** The row of post i in the feed, as the list shows it now. */
    static View post(ListView feed, int i) {
        // Adapter positions include header views, so post i sits at headers + i; with one header,
        // post 0 is at position 1.
        int at = feed.getHeaderViewsCount() + i;
        return feed.getAdapter().getView(at, null, feed);
    }

    /** The comment list under the first post, or null while the feed has no post. */
    static ListView comments(ListView feed) {
        // Returning null before any post has loaded lets waitFor lambdas poll safely during
        // loading.
        return posts(feed) < 1 ? null : (ListView) post(feed, 0).findViewById(R.id.lv_comment_or_reply);
    }

    static int posts(ListView feed) {
        // The adapter counts headers and footers, so both are taken off: 8 items with 1 header and
        // 1 footer are 6 posts.
        return feed.getAdapter().getCount() - feed.getHeaderViewsCount() - feed.getFooterViewsCount();
    }

    @Test
    public void feedPagesAndALikeStaysAsSet() throws Exception {
        String other = otherUser("小红");
        // Six posts are enough that a first load of at least five leaves more for a second page.
        for (int i = 1; i <= 6; i++) post("circle_add", "uid", other, "content", "说说" + i);
        me("阿明");
        MainWithFragmentActivity main = friendZone();
        final ListView feed = feed(main);
        waitFor(() -> posts(feed) >= 5);
        int first = posts(feed);
        // Pulling with true loads the next page, so the count must grow past the first load.
        pull((PullToRefreshListView) main.findViewById(R.id.lv_friend_share), true);
        waitFor(() -> posts(feed) > first);
        View row = post(feed, 0);
        assertEquals("小红", text(row, R.id.tv_nick_name));
        row.findViewById(R.id.check_islike).performClick();
        waitForToast("点赞成功");
        // The like state lives in the button's tag as the text "true"; a row rebuilt from the
        // adapter still shows it, so the like was stored in the feed data and not only on the
        // clicked view.
        assertEquals("true", post(feed, 0).findViewById(R.id.check_islike).getTag());

        click(post(feed, 0), R.id.iv_head_image);
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(MineHomePageActivity.class.getName(), home.getComponent().getClassName());
        // Tapping the author's head image opens that user's home page with their id in userId.
        assertEquals(other, home.getStringExtra("userId"));
    }

    @Test
    public void aFailedFirstLoadShowsTheReloadText() throws Exception {
        me("阿明");
        final MainWithFragmentActivity[] main = new MainWithFragmentActivity[1];
        // While the server is down, the first load must show the reload text and hide the data
        // area rather than show an empty list.
        whileServerIsDown(() -> {
            main[0] = friendZone();
            waitFor(() -> main[0].findViewById(R.id.tv_reload).getVisibility() == View.VISIBLE);
            return null;
        });
        assertEquals(View.GONE, main[0].findViewById(R.id.ll_data_parent).getVisibility());
    }

    @Test
    public void commentsAndRepliesShowOnceAndAnOwnReplyDeletesItself() throws Exception {
        String other = otherUser("小红");
        post("circle_add", "uid", other, "content", "今天充电很快");
        me("阿明");
        MainWithFragmentActivity main = friendZone();
        final ListView feed = feed(main);
        // Waiting for the content as well as the count makes sure post 0 is the seeded one.
        waitFor(() -> posts(feed) >= 1 && "今天充电很快".equals(text(post(feed, 0), R.id.tv_share_content)));

        click(post(feed, 0), R.id.tv_comment);
        CommentActivity comment = follow(main, CommentActivity.class);
        type(comment, R.id.et_comment_content, "同感");
        // The counter shows length over 300: two characters give 2/300.
        assertEquals("2/300", text(comment.getWindow().getDecorView(), R.id.tv_comment_size));
        click(comment, R.id.tv_right);
        // The sent comment appears under the first post without a manual reload, as its only
        // comment.
        waitFor(() -> comments(feed) != null && comments(feed).getAdapter().getCount() == 1);

        // The other user comments; after a reload the reply goes to that comment.
        JSONObject circle = new JSONObject(post("circle", "uid", other, "page", "1")).getJSONArray("data").getJSONObject(0);
        post("circle_review", "cid", circle.getString("id"), "uid", other, "content", "谢谢", "bid", "1", "rid", other);
        // Pulling with false reloads from the first page and picks up the comment added outside
        // the screen.
        pull((PullToRefreshListView) main.findViewById(R.id.lv_friend_share), false);
        waitFor(() -> comments(feed) != null && comments(feed).getAdapter().getCount() == 2);
        ListView list = comments(feed);
        View theirs = list.getAdapter().getView(1, null, list);
        assertEquals("谢谢", text(theirs, R.id.tv_comment_content));
        // The listener is called directly with the row at position 1, as a tap would; tapping
        // another user's comment opens a reply to it.
        list.getOnItemClickListener().onItemClick(list, theirs, 1, 1);
        CommentActivity reply = follow(main, CommentActivity.class);
        type(reply, R.id.et_comment_content, "不客气");
        click(reply, R.id.tv_right);
        waitFor(() -> comments(feed) != null && comments(feed).getAdapter().getCount() == 3);
        list = comments(feed);
        // A reply row puts both sides in its nickname field: the replier, the reply word, then the
        // user answered.
        assertEquals("阿明回复小红", text(list.getAdapter().getView(2, null, list), R.id.tv_nick_name));

        // After a reload the own reply is tapped and deleted; the comment it answers stays.
        pull((PullToRefreshListView) main.findViewById(R.id.lv_friend_share), false);
        // After the reload, row 2 is this user's own reply; tapping it opens a popup with a delete
        // entry instead of another reply.
        waitFor(() -> comments(feed) != null && comments(feed).getAdapter().getCount() == 3);
        list = comments(feed);
        View mine = list.getAdapter().getView(2, null, list);
        list.getOnItemClickListener().onItemClick(list, mine, 2, 2);
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.tv_delete_comment);
        waitForToast("删除成功");
        // Deleting removes only the reply: two rows remain, and row 1 is still the other user's
        // comment.
        waitFor(() -> comments(feed) != null && comments(feed).getAdapter().getCount() == 2);
        list = comments(feed);
        assertEquals("谢谢", text(list.getAdapter().getView(1, null, list), R.id.tv_comment_content));
    }

    @Test
    public void publishingWithPicturesShowsThePostWhosePicturesOpenFullScreen() throws Exception {
        me("阿明");
        MainWithFragmentActivity main = friendZone();
        final ListView feed = feed(main);
        // The publish button is the right-hand title item in the friend-zone fragment's own view,
        // found by its tag, the fragment class name.
        click(main.getSupportFragmentManager().findFragmentByTag(
                com.obmetra.www.obmetra.module.main.fragment.FriendZoneFragment.class.getName()).getView(), R.id.tv_right);
        PublishCircleActivity publish = follow(main, PublishCircleActivity.class);
        for (int i = 0; i < 2; i++) {
            click(publish, R.id.iv_share_photo_one);
            ListView sources = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.lv_pop_data);
            sources.performItemClick(sources.getAdapter().getView(1, null, sources), 1, 1);
            // Two pictures of different colours are chosen through the same source popup and crop
            // step as on the share screen.
            pickAndCrop(publish, picture("post" + i, i == 0 ? Color.CYAN : Color.MAGENTA));
        }
        type(publish, R.id.publish_content, "新桩开通");
        click(publish, R.id.btn_publish);
        // The publish screen finishes once the post is sent, and the feed then shows the post
        // first.
        waitFor(publish::isFinishing);
        waitFor(() -> posts(feed) >= 1 && "新桩开通".equals(text(post(feed, 0), R.id.tv_share_content)));
        GridView pictures = (GridView) post(feed, 0).findViewById(R.id.gv_images);
        assertEquals(2, pictures.getAdapter().getCount());
        // Tapping the second picture opens the full-screen viewer at it: the index is 1-based, so
        // it reads 2 with /2.
        pictures.performItemClick(pictures.getAdapter().getView(1, null, pictures), 1, 1);
        ShowImagesActivity viewer = follow(main, ShowImagesActivity.class);
        assertEquals("2", text(viewer.getWindow().getDecorView(), R.id.tv_pageIndex));
        assertEquals("/2", text(viewer.getWindow().getDecorView(), R.id.tv_pageCount));
    }

    @Test
    public void postDetailShowsTheCommentsTakesRepliesBackAndLetsTheAuthorDelete() throws Exception {
        String mine = me("阿明");
        String other = otherUser("小红");
        post("circle_add", "uid", mine, "content", "我的说说");
        // The post id is taken from the first item of this user's circle listing, which holds only
        // this post.
        String postId = new JSONObject(post("circle", "uid", mine, "page", "1")).getJSONArray("data").getJSONObject(0).getString("id");
        // The other user's comment gives the detail screen one row to reply to.
        post("circle_review", "cid", postId, "uid", other, "content", "沙发", "bid", "1", "rid", mine);

        // The detail screen takes the post id in the bid extra.
        final UnionActivity detail = start(UnionActivity.class, new Intent().putExtra("bid", postId));
        waitFor(() -> "我的说说".equals(text(detail.getWindow().getDecorView(), R.id.tv_union_Content)));
        assertEquals("阿明", text(detail.getWindow().getDecorView(), R.id.tv_friend_name));
        ListView comments = (ListView) detail.findViewById(R.id.lv_comment);
        View row = comments.getAdapter().getView(0, null, comments);
        comments.performItemClick(row, 0, 0);
        CommentActivity reply = follow(detail, CommentActivity.class);
        // Tapping the comment opens the reply screen and closes the detail screen; sending the
        // reply starts a new detail screen for the same post.
        assertTrue(detail.isFinishing());
        type(reply, R.id.et_comment_content, "谢谢");
        click(reply, R.id.tv_right);
        UnionActivity again = follow(reply, UnionActivity.class);
        assertEquals(postId, again.getIntent().getStringExtra("bid"));

        // The delete icon is shown here because the viewer wrote the post.
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_delete).getVisibility());
        click(again, R.id.iv_delete);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.bt_remove).performClick();
        waitFor(again::isFinishing);
        // After the confirm deletes the post, the server answers code 400 for its id.
        assertTrue(post("circle_details", "id", postId, "uid", mine).contains("\"code\":400"));
    }

    @Test
    public void discoverHubOpensItsScreensAndNewsOpenWithComments() throws Exception {
        MainWithFragmentActivity main = start(MainWithFragmentActivity.class);
        click(((ViewGroup) main.findViewById(R.id.fl_fragement_content).getParent()).getChildAt(1), R.id.linearLayout_discover);
        shadowOf(getMainLooper()).idle();
        GridView hub = (GridView) main.findViewById(R.id.gv_NewsInfo);
        // Tiles 0, 2 and 3 start screens whose class names end with these names; tile 1 is null
        // because it shows the news list inside this activity instead.
        String[] screens = {"LoginActivity", null, "Find4SShop", "RepairTheResuceActivity"};
        for (int i : new int[]{0, 2, 3}) {
            hub.performItemClick(hub.getAdapter().getView(i, null, hub), i, i);
            assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith(screens[i]));
        }
        hub.performItemClick(hub.getAdapter().getView(1, null, hub), 1, 1);
        shadowOf(getMainLooper()).idle();
        PullToRefreshListView news = (PullToRefreshListView) main.findViewById(R.id.lv_discover_content);
        final ListView list = news.getRefreshableView();
        // The adapter holds two rows besides the news items: five items on the first page give 7,
        // and after the next page ten items give 12.
        waitFor(() -> list.getAdapter().getCount() == 5 + 2);
        scroll(list);
        pull(news, true);
        waitFor(() -> list.getAdapter().getCount() == 10 + 2);
        // A picture below the first screen loads once the scroll has come to rest.
        final ImageView picture = (ImageView) list.getAdapter().getView(10, null, list).findViewById(R.id._discover_image);
        waitFor(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 64);
        View first = list.getAdapter().getView(1, null, list);
        // Position 1 holds the first news item.
        assertEquals("私人充电桩安装", text(first, R.id.discover_title_tv));
        list.performItemClick(first, 1, 1);
        // Logging in between the tap and following the new screen means the detail screen starts
        // with a signed-in user for the comment below.
        logInNewUser();
        final DiscoverDetailActivity detail = follow(main, DiscoverDetailActivity.class);
        waitFor(() -> detail.findViewById(R.id.sll_content).getVisibility() == View.VISIBLE);
        // The article body loads in the WebView from the news page address carrying id 11.
        assertEquals("http://www.app-server.example/api/index/newsweb?id=11",
                shadowOf((android.webkit.WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("小区安装私人充电桩需物业同意。", text(detail.getWindow().getDecorView(), R.id.discover_detail_content_tv));
        type(detail, R.id.et_comment_content, "有用");
        click(detail, R.id.btn_subcomment);
        waitForToast("评论成功");
        final ListView comments = (ListView) detail.findViewById(R.id.lv_comment);
        // The comment list can lack an adapter until comments first load, so the adapter is
        // checked before its count.
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
        View comment = comments.getAdapter().getView(0, null, comments);
        assertEquals("有用", text(comment, R.id.tv_comment_Content));
        // The comment time shows month/day and hours:minutes.
        assertTrue(text(comment, R.id.tv_comment_time).matches("\\d\\d/\\d\\d \\d\\d:\\d\\d"));
    }
}
