/*
 * Drives the friend and friend-circle screens under Robolectric against a server with seeded
 * accounts, all with password 123456. Friendships are made by scan, which paints an account's QR
 * card into CaptureActivity's camera frames, and by befriend, which then accepts the request as
 * the other account. Posts are written through AnnounceActivity by post, and feeds are read
 * through TalkFragment hosted in Host. Screens opened by a click are built from the recorded
 * intent, and their results are passed back with receiveResult. repliesQueued reads the main
 * looper's message queue, so a test can hold HTTP replies back while it taps on.
 */
package com.fenvetec.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetec.app.AppTest;
import com.fenvetec.app.R;
import com.fenvetec.app.bean.FindFriend;
import com.fenvetec.app.bean.MyFriend;
import com.fenvetec.app.bean.MyselfTalk;
import com.fenvetec.app.bean.TalkVO;
import com.fenvetec.app.fragment.TalkFragment;
import com.fenvetec.app.myfriendview.SideBar;
import com.fenvetec.app.util.BitMapUtil;

/** Friends and the friend circle, through the screens, between seeded accounts 136000000xx (password 123456). */
public class FriendsTest extends AppTest {

	/** Hosts TalkFragment as MainActivity would. */
	public static class Host extends BaseActivity {
		/**
		 * The frame with id content_frame must exist before initView adds TalkFragment into it.
		 */
		@Override
		protected void init() {
			FrameLayout frame = new FrameLayout(this);
			frame.setId(R.id.content_frame);
			setContentView(frame);
		}

		@Override
		protected void initView() {
			getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new TalkFragment()).commit();
		}
	}

	@After
	public void forgetFragment() {
		// The login listener is static on LoginActivity, so it is cleared after each test to keep
		// one test's listener out of the next.
		LoginActivity.setLoginListener(null);
	}

	@Test
	public void searchesUserByPhoneAndAsks() throws Exception {
		login("13600000001", "123456");
		FindFriendActivity find = Robolectric.buildActivity(FindFriendActivity.class).setup().get();
		find.findViewById(R.id.tv_findfriend).performClick();
		// Searching with an empty field only shows a prompt.
		assertEquals("请输入手机号或昵称", ShadowToast.getTextOfLatestToast());
		ListView list = search(find, "13600000002");
		assertEquals("李雷", ((FindFriend) list.getItemAtPosition(0)).getNickName());
		// Tapping the found user sends the friend request.
		shadowOf(list).performItemClick(0);
		waitUntil(() -> "好友请求已发送".equals(ShadowToast.getTextOfLatestToast()));
		// Searching for the logged-in account's own number finds no one.
		search(find, "13600000001"); // oneself is not found
		assertEquals("没有找到该用户", text(find.getWindow().getDecorView(), R.id.tv_findresult_findfriend));
	}

	@Test
	public void requestAcceptedShowsInBothLists() throws Exception {
		// befriend returns the accepting account's list, which shows the asker; logging back in as
		// the asker shows the other side.
		assertEquals(Arrays.asList("韩梅梅"), friends(befriend("13600000003", "13600000004")));
		login("13600000003", "123456");
		assertEquals(Arrays.asList("张伟"), friends(myFriends().get()));
	}

	@Test
	public void rejectedRequestLeavesNoFriend() throws Exception {
		login("13600000005", "123456");
		// The request is sent from a search, without a scan.
		shadowOf(search(Robolectric.buildActivity(FindFriendActivity.class).setup().get(), "13600000006")).performItemClick(0);
		waitUntil(() -> "好友请求已发送".equals(ShadowToast.getTextOfLatestToast()));
		login("13600000006", "123456");
		MyFriendActivity mine = myFriends().get();
		// One pending request shows as "1" on the badge.
		assertEquals("1", text(mine.getWindow().getDecorView(), R.id.tv_number_handmyfriend));
		mine.findViewById(R.id.rl_hand_myfriend).performClick();
		ListView requests = next(mine, NewFriendActivity.class).findViewById(R.id.ll_newfriend);
		// Rejects the only request; the list of requests then empties.
		requests.getChildAt(0).findViewById(R.id.tv_no_newfriend).performClick();
		waitUntil(() -> requests.getAdapter().getCount() == 0);
		mine = myFriends().get();
		// With no pending request the badge row is hidden, and no friend is listed.
		assertEquals(View.GONE, mine.findViewById(R.id.rl_number_myfriend).getVisibility());
		assertEquals(0, friends(mine).size());
	}

	@Test
	public void deletedFriendLeavesBothLists() throws Exception {
		MyFriendActivity mine = befriend("13600000007", "13600000008");
		// Position 0 holds no friend (friends skips it too), so the only friend is at position 1.
		shadowOf((ListView) mine.findViewById(R.id.country_lvcountry)).performItemClick(1);
		// Peeking keeps the intent for the later receiveResult; next then removes it from the
		// queue.
		Intent toDetails = shadowOf(mine).peekNextStartedActivityForResult().intent;
		FindFriendDetailsActivity details = next(mine, FindFriendDetailsActivity.class);
		assertEquals("杨帆", text(details.getWindow().getDecorView(), R.id.tv_name_findfrienddetails));
		details.findViewById(R.id.iv_title_right_wein).performClick();
		Intent toSet = shadowOf(details).peekNextStartedActivityForResult().intent;
		MyFriendSetActivity set = next(details, MyFriendSetActivity.class);
		set.findViewById(R.id.bt_myfriendset).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(set::isFinishing);
		// Results are passed back step by step: the settings screen's result closes the details
		// screen, and that screen's result makes the list drop the friend.
		shadowOf(details).receiveResult(toSet, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
		assertTrue(details.isFinishing());
		shadowOf(mine).receiveResult(toDetails, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
		assertEquals(0, friends(mine).size());
		login("13600000007", "123456");
		assertEquals(0, friends(myFriends().get()).size());
	}

	@Test
	@Config(qualifiers = "w360dp-h320dp")
	public void sideBarLetterPutsItsFirstFriendOnTop() throws Exception {
		// All three accounts become friends of the same account; the last call returns that
		// account's list.
		befriend("13600000018", "13600000021");
		befriend("13600000019", "13600000021");
		MyFriendActivity mine = befriend("13600000020", "13600000021");
		ListView list = mine.findViewById(R.id.country_lvcountry);
		// The list is ordered by the names' initials.
		assertEquals(Arrays.asList("安琪", "张宇", "郑爽"), friends(mine));
		SideBar bar = mine.findViewById(R.id.sidrbar);
		// Touches the centre of band 25, counting from 0, of 27 equal bands on the bar.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 25.5f / 27, 0)); // Z
		shadowOf(Looper.getMainLooper()).idle();
		// The list scrolls so the first friend under the touched letter is the first one visible.
		assertEquals("张宇", ((MyFriend) list.getItemAtPosition(list.getFirstVisiblePosition())).getFriendName());
	}

	@Test
	public void scanRefusesOwnCardAndUnknownCodes() throws Exception {
		login("13600000009", "123456");
		// Scanning one's own card is refused; a card holding an unknown text gets a "no such user"
		// toast.
		scan("13600000009");
		assertEquals("不能添加自己为好友", ShadowToast.getTextOfLatestToast());
		scan("hello");
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void postWithPhotoShowsInFriendsFeedOnly() throws Exception {
		befriend("13600000010", "13600000011");
		login("13600000010", "123456");
		AnnounceActivity announce = Robolectric.buildActivity(AnnounceActivity.class).setup().get();
		// Sending with an empty text is refused with a toast.
		announce.findViewById(R.id.tv_title_bar_rigth_wein).performClick();
		assertEquals("说点什么吧", ShadowToast.getTextOfLatestToast());
		((EditText) announce.findViewById(R.id.et_talk_annou)).setText("新到的红酒");
		shadowOf((GridView) announce.findViewById(R.id.noScrollgridview)).performItemClick(0);
		// Item 0 of the dialog starts the camera; the result delivers a 40x30 red bitmap in the
		// "data" extra as the photo.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 拍照
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		shadowOf(announce).receiveResult(shadowOf(announce).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().putExtra("data", photo));
		announce.findViewById(R.id.tv_title_bar_rigth_wein).performClick();
		waitUntil(announce::isFinishing);
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());

		// feed logs in as the given account before reading its feed.
		List<TalkVO> feed = feed("13600000011");
		assertEquals(1, feed.size());
		assertEquals("吴磊", feed.get(0).getUsername());
		assertEquals("新到的红酒", feed.get(0).getContext());
		assertEquals(1, feed.get(0).getImgls().size());
		// An account that is not a friend sees nothing of the post.
		assertEquals(0, feed("13600000012").size());
	}

	@Test
	public void friendLikesAndOwnerComments() throws Exception {
		befriend("13600000013", "13600000014");
		login("13600000013", "123456");
		post("干杯");
		login("13600000014", "123456");
		ListView wx = feedList();
		// Child 0 is the cover, so child 1 is the post being liked.
		wx.getChildAt(1).findViewById(R.id.wx_like).performClick();

		login("13600000013", "123456");
		MySelfTalkItemDetailsActivity details = ownPostDetails(mySelfTalk().get());
		// The like line pads the liker's name with a space on each side.
		assertEquals(" 冯雪 ", text(details.getWindow().getDecorView(), R.id.fc_like_mytalkdetails));
		details.findViewById(R.id.comment_send_mytalkdetails).performClick(); // blank: refused
		waitUntil(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		EditText comment = details.findViewById(R.id.comment_cmt_mytalkdetails);
		comment.setText("谢谢");
		details.findViewById(R.id.comment_send_mytalkdetails).performClick();
		// The field is emptied once the comment has been sent.
		waitUntil(() -> comment.length() == 0);

		List<TalkVO> feed = feed("13600000014");
		// The friend's feed shows both the like and the owner's comment.
		assertEquals(Arrays.asList("冯雪"), feed.get(0).getLikels());
		assertEquals(1, feed.get(0).getCmtls().size());
		assertEquals("郑凯", feed.get(0).getCmtls().get(0).getCommentUserName());
		assertEquals("谢谢", feed.get(0).getCmtls().get(0).getContent());
	}

	@Test
	public void deletedPostLeavesMyPosts() throws Exception {
		login("13600000015", "123456");
		post("明天删掉");
		ActivityController<MySelfTalkActivity> mine = mySelfTalk();
		// Deletes the post from its details screen.
		ownPostDetails(mine.get()).findViewById(R.id.tv_del_mytalkdetails).performClick();
		ListView posts = mine.get().findViewById(R.id.lv_lv_talkmyself);
		waitUntil(() -> {
			// Pausing and resuming the list makes it load again, and the sleep gives the reply
			// time to arrive.
			mine.pause().resume(); // back on the list, which loads again
			Thread.sleep(100);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			// One item left: the cover only.
			return posts.getCount() == 1; // the cover only
		});
	}

	@Test
	public void myPostsRowReusedShowsOnlyThePostsPictures() throws Exception {
		login("13950000001", "123456");
		// Five posts with 0, 2, 1, 3 and 4 photos, written in that order.
		for (int n : new int[] { 0, 2, 1, 3, 4 })
			post("图" + n, n);
		ListView posts = mySelfTalk().get().findViewById(R.id.lv_lv_talkmyself);
		// Six items: the cover plus the five posts.
		waitUntil(() -> posts.getCount() == 6);
		// Unwrapping the header adapter makes index 0 the newest post.
		ListAdapter adapter = ((HeaderViewListAdapter) posts.getAdapter()).getWrappedAdapter();
		int[] cells = { R.id.iv_myself1_talksmall, R.id.iv_myself2_1_talksmall, R.id.iv_myself2_2_talksmall,
				R.id.iv_myself3_1_talksmall, R.id.iv_myself3_2_talksmall, R.id.iv_myself3_3_talksmall,
				R.id.iv_myself3_4_talksmall };
		View row = null;
		for (int i = 0; i < 5; i++) { // newest first: 4, 3, 1, 2 and 0 pictures, all in one row view
			// Each call reuses the previous post's row, so any picture cell the previous post left
			// visible must be hidden again.
			row = adapter.getView(i, row, posts);
			int shown = 0;
			for (int id : cells)
				shown += shown(row, id) ? 1 : 0;
			// The post's text is the failure message; the count of visible cells must equal the
			// post's picture count.
			assertEquals(((MyselfTalk) adapter.getItem(i)).getContent(), ((MyselfTalk) adapter.getItem(i)).getmImageUrls().size(), shown);
		}
	}

	@Test
	public void likeOnAPostWithoutLikesShows() throws Exception {
		login("13950000002", "123456");
		post("第一条");
		ListView wx = feedList();
		wx.getChildAt(1).findViewById(R.id.wx_like).performClick();
		// Measuring and laying out again lets isShown see the row as rebuilt after the like.
		wx.measure(0, 0);
		wx.layout(0, 0, 720, 1280);
		assertTrue(wx.getChildAt(1).findViewById(R.id.fc_like).isShown());
		assertEquals(" 宋佳 ", text(wx.getChildAt(1), R.id.fc_like));
	}

	@Test
	public void loggingInAsAnotherUserShowsOnlyTheirFeed() throws Exception {
		login("13950000004", "123456");
		post("许晴的");
		login("13950000003", "123456");
		post("唐宁的");
		ListView wx = feedList();
		login("13950000004", "123456");
		// The feed already open reloads for the newly logged-in account; the last item must be
		// that account's own post.
		waitUntil(() -> wx.getCount() > 1 && "许晴的".equals(((TalkVO) wx.getItemAtPosition(wx.getCount() - 1)).getContext()));
		// Two items: the cover and the new account's own post.
		assertEquals(2, wx.getCount()); // 唐宁的 gone
	}

	@Test
	public void feedFailingAfterLeavingIsDropped() throws Exception {
		login("13950000002", "123456");
		ActivityController<Host> host = Robolectric.buildActivity(Host.class).setup();
		ListView wx = host.get().findViewById(R.id.wx_ls);
		waitUntil(() -> wx.getAdapter() != null);
		wx.measure(0, 0);
		wx.layout(0, 0, 720, 1280);
		SystemSetActivity set = Robolectric.buildActivity(SystemSetActivity.class).setup().get();
		// Logging out here makes the next feed request fail.
		set.findViewById(R.id.rl_tuichu_systemset).performClick(); // logged out: the feed fails
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		waitUntil(set::isFinishing);
		swipe(wx.getChildAt(0), 300); // pulled to refresh
		// The host is destroyed before the failing reply is handled.
		host.pause().stop().destroy(); // and left before the reply
		// Waits for the failure reply, then runs it on a fragment that has already been torn down;
		// the test passes if nothing throws.
		repliesQueued(1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void sideBarBeforeTheListIsIgnored() throws Exception {
		// Logged out, the list never loads and only a toast appears.
		MyFriendActivity mine = Robolectric.buildActivity(MyFriendActivity.class).setup().get(); // logged out: no list
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		SideBar bar = mine.findViewById(R.id.sidrbar);
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() / 2f, 0));
		// A touch on the bar still shows the letter dialog when there is no list.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.dialog).getVisibility());
	}

	@Test
	public void newFriendsRepliesActOnTheirOwnRows() throws Exception {
		for (String a : new String[] { "13950000006", "13950000007", "13950000008" }) {
			login(a, "123456");
			// Three accounts scan the same card, leaving three pending requests.
			scan("13950000005");
		}
		login("13950000005", "123456");
		MyFriendActivity mine = myFriends().get();
		mine.findViewById(R.id.rl_hand_myfriend).performClick();
		Intent request = shadowOf(mine).peekNextStartedActivityForResult().intent;
		NewFriendActivity newFriends = next(mine, NewFriendActivity.class);
		ListView rows = newFriends.findViewById(R.id.ll_newfriend);
		rows.getChildAt(0).findViewById(R.id.tv_ok_newfriend).performClick(); // 艾米
		// Holds the first reply in the queue, so the later rows are tapped while it is still
		// pending.
		repliesQueued(1); // its reply waits while the next rows are tapped
		rows.getChildAt(1).findViewById(R.id.tv_no_newfriend).performClick(); // 白云
		repliesQueued(2);
		rows.getChildAt(2).findViewById(R.id.tv_ok_newfriend).performClick(); // 陈晨
		waitUntil(() -> rows.getAdapter().getCount() == 0);
		newFriends.findViewById(R.id.iv_title_bar_back_wein).performClick();
		shadowOf(mine).receiveResult(request, shadowOf(newFriends).getResultCode(), shadowOf(newFriends).getResultIntent());
		// Of the three requests, only the two accepted ones become friends.
		assertEquals(Arrays.asList("艾米", "陈晨"), friends(mine));
	}

	// steps

	/** Waits, running nothing on the main thread, until n replies of the HTTP client wait there. */
	private static void repliesQueued(int n) throws Exception {
		// The queue's messages are read through its private fields: mMessages is the head and each
		// message links on through next.
		MessageQueue queue = Looper.getMainLooper().getQueue();
		// Checks every 20 ms and gives up after 10 seconds.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			int replies = 0;
			// Locks the queue, which it also holds when another thread adds a message, so the
			// chain is not changed while it is walked.
			synchronized (queue) {
				for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next"))
					if (m.what <= 1 && m.getTarget() != null && m.getTarget().getClass().getName().startsWith("com.loopj"))
						replies++; // a success or a failure
			}
			if (replies >= n)
				return;
		}
		throw new AssertionError("no reply in 10 s");
	}

	/** The view and all its parents up to the row are visible. */
	private static boolean shown(View row, int id) {
		// Walks up from the cell to the row; the cell counts only if neither it nor any parent
		// below the row is hidden.
		for (View v = row.findViewById(id); v != row; v = (View) v.getParent())
			if (v.getVisibility() != View.VISIBLE)
				return false;
		return true;
	}

	/**
	 * Builds the activity from the intent the click started, which removes that intent from the
	 * queue.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static ListView search(FindFriendActivity find, String keyword) throws Exception {
		ListView list = find.findViewById(R.id.list_findfriend);
		((EditText) find.findViewById(R.id.et_findfriend)).setText(keyword);
		find.findViewById(R.id.tv_findfriend).performClick();
		// The progress bar hides when the search has finished, whether or not a user was found.
		waitUntil(() -> find.findViewById(R.id.pb_findresult_findfriend).getVisibility() == View.GONE);
		return list;
	}

	/** Holds the account's QR card (its phone number, drawn as ZxingAcitivity does) before the camera. */
	private static void scan(String card) throws Exception {
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		SurfaceView preview = capture.findViewById(R.id.preview_view);
		// Calls the surface callbacks by hand, since there is no real surface to create.
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
			c.surfaceCreated(preview.getHolder());
		// The camera comes from a private field of the capture screen.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// An NV21 frame has width x height luminance bytes followed by half as many colour bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2]; // NV21
		// Every byte gets the same value, so the frame is one flat colour.
		Arrays.fill(frame, (byte) 0xC0);
		// A clone of the flat frame is passed in, so the frame can still be drawn on below; with
		// no code in it, nothing is read.
		shadowOf(camera).invokePreviewCallback(frame.clone()); // nothing to read yet
		Bitmap code = BitMapUtil.createQRCode(card, 200);
		for (int y = 0; y < 200; y++)
			for (int x = 0; x < 200; x++)
				frame[(y + 40) * size.width + x + 40] = (byte) Color.red(code.getPixel(x, y));
		shadowOf(camera).invokePreviewCallback(frame);
		// The capture screen closes once it has read a code.
		waitUntil(capture::isFinishing);
	}

	/**
	 * a scans b's card; b accepts in the new friends' screen and goes back to the friend list, which
	 * it returns (logged in as b).
	 */
	static MyFriendActivity befriend(String a, String b) throws Exception {
		login(a, "123456");
		scan(b);
		// The toast shows the request was sent before switching to the other account.
		assertEquals("好友请求已发送", ShadowToast.getTextOfLatestToast());
		login(b, "123456");
		MyFriendActivity mine = myFriends().get();
		mine.findViewById(R.id.rl_hand_myfriend).performClick();
		// Peeks at the intent so the result can be passed back with it after the requests screen
		// closes.
		Intent request = shadowOf(mine).peekNextStartedActivityForResult().intent;
		NewFriendActivity newFriends = next(mine, NewFriendActivity.class);
		ListView requests = newFriends.findViewById(R.id.ll_newfriend);
		// Accepts the newest request, at row 0.
		requests.getChildAt(0).findViewById(R.id.tv_ok_newfriend).performClick();
		waitUntil(() -> requests.getAdapter().getCount() == 0);
		newFriends.findViewById(R.id.iv_title_bar_back_wein).performClick();
		// Hands the requests screen's result back, so the friend list loads the new friend.
		shadowOf(mine).receiveResult(request, shadowOf(newFriends).getResultCode(), shadowOf(newFriends).getResultIntent());
		return mine;
	}

	private static ActivityController<MyFriendActivity> myFriends() throws Exception {
		ActivityController<MyFriendActivity> c = Robolectric.buildActivity(MyFriendActivity.class).setup();
		// The progress bar hides when the list has loaded.
		waitUntil(() -> c.get().findViewById(R.id.pb_myfriend).getVisibility() == View.GONE);
		return c;
	}

	private static List<String> friends(MyFriendActivity mine) {
		ListView list = mine.findViewById(R.id.country_lvcountry);
		List<String> names = new ArrayList<>();
		// Starts at 1, because position 0 holds no friend.
		for (int i = 1; i < list.getCount(); i++)
			names.add(((MyFriend) list.getItemAtPosition(i)).getFriendName());
		return names;
	}

	static void post(String text) throws Exception {
		post(text, 0);
	}

	/** Writes a post with photos taken with the camera. */
	static void post(String text, int photos) throws Exception {
		AnnounceActivity announce = Robolectric.buildActivity(AnnounceActivity.class).setup().get();
		((EditText) announce.findViewById(R.id.et_talk_annou)).setText(text);
		// Each photo goes into the next free grid cell, which opens the camera dialog.
		for (int i = 0; i < photos; i++) {
			shadowOf((GridView) announce.findViewById(R.id.noScrollgridview)).performItemClick(i);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 拍照
			// A 4x4 bitmap is delivered as each photo.
			shadowOf(announce).receiveResult(shadowOf(announce).getNextStartedActivityForResult().intent,
					Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		}
		announce.findViewById(R.id.tv_title_bar_rigth_wein).performClick();
		// The screen closes once the post has been sent.
		waitUntil(announce::isFinishing);
	}

	private static ListView feedList() throws Exception {
		ListView wx = Robolectric.buildActivity(Host.class).setup().get().findViewById(R.id.wx_ls);
		// Waits for the feed to load before measuring and laying it out at 720x1280, so its rows
		// exist as children.
		waitUntil(() -> wx.getAdapter() != null);
		wx.measure(0, 0);
		wx.layout(0, 0, 720, 1280);
		return wx;
	}

	private static List<TalkVO> feed(String phone) throws Exception {
		login(phone, "123456");
		ListView wx = feedList();
		List<TalkVO> talks = new ArrayList<>();
		// Skips the cover at position 0.
		for (int i = 1; i < wx.getCount(); i++)
			talks.add((TalkVO) wx.getItemAtPosition(i));
		return talks;
	}

	private static ActivityController<MySelfTalkActivity> mySelfTalk() throws Exception {
		ActivityController<MySelfTalkActivity> c = Robolectric.buildActivity(MySelfTalkActivity.class).setup();
		// More than one item means at least one post has loaded besides the cover.
		waitUntil(() -> ((ListView) c.get().findViewById(R.id.lv_lv_talkmyself)).getCount() > 1);
		return c;
	}

	private static MySelfTalkItemDetailsActivity ownPostDetails(MySelfTalkActivity mine) {
		// Position 1 is the newest own post, just below the cover.
		shadowOf((ListView) mine.findViewById(R.id.lv_lv_talkmyself)).performItemClick(1);
		return next(mine, MySelfTalkItemDetailsActivity.class);
	}
}
