/*
 * Chat screen between the current user and another user about one post, read from intent extras
 * along with an optional conversation id. Without that id, it scans every conversation for the one
 * tied to this post and these two users, then loads its messages into ChatAdapter. A send first
 * shows a placeholder with a SENDING-prefixed id; the server's message replaces it on success, and
 * it is removed on failure. Images go through CropActivity, a confirmation dialog and a temporary
 * upload, and are then sent as image messages. Incoming messages arrive as RoboGuice events and
 * are appended.
 */
package com.app.nanu.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.app.nanu.R;
import com.app.nanu.application.NanuActivity;
import com.app.nanu.communication.mapping.CustomObjectMapper;
import com.app.nanu.communication.request.ErrorListener;
import com.app.nanu.communication.request.JacksonRequest;
import com.app.nanu.communication.request.MultipartRequest;
import com.app.nanu.communication.request.RequestManager;
import com.app.nanu.communication.request.token.TokenServiceImpl;
import com.app.nanu.communication.response.ErrorResponse;
import com.app.nanu.communication.services.messages.MessagesEndpoint;
import com.app.nanu.communication.services.messages.body.SendMessageBody;
import com.app.nanu.communication.services.messages.query.AllMessagesQuery;
import com.app.nanu.communication.services.messages.response.ConversationsResponse;
import com.app.nanu.communication.services.messages.response.Message;
import com.app.nanu.communication.services.messages.response.MessagesResponse;
import com.app.nanu.communication.services.posts.response.Post;
import com.app.nanu.crop.CropActivity;
import com.app.nanu.customviews.CustomSendButton;
import com.app.nanu.customviews.DragableView;
import com.app.nanu.dialogs.ConfirmDialog;
import com.app.nanu.dialogs.PostSummaryDialog;
import com.app.nanu.utils.BitmapUtils;
import com.app.nanu.utils.DefaultErrorDialogListener;
import com.app.nanu.utils.PostsUtils;
import com.google.inject.Inject;
import com.scopely.fontain.views.FontEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import roboguice.event.Observes;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * RoboGuice sets this layout during super.onCreate, so the injected views can be used after that
 * call.
 */
@ContentView(R.layout.activity_chat)
public class ChatActivity extends NanuActivity {

	private static final String SOCKET_TYPE = "socket_type";
	/**
	 * Message type values, sent in SendMessageBody and also set on the local placeholders.
	 */
	public static final String TYPE_TEXT = "text";
	public static final String TYPE_IMAGE = "image";
	/**
	 * Prefix of local placeholder ids, followed by a random UUID, so replace and remove can find
	 * the placeholder once the request ends.
	 */
	public static final String SENDING = "SENDING";
	private static final String MESSAGE = "message";
	/**
	 * Intent extra keys. POST and OTHER_USER are needed; CONVERSATION_ID may be absent.
	 */
	public static final String POST = "post";
	public static final String OTHER_USER = "other_user";
	public static final String CONVERSATION_ID = "conversation_id";

	private Post post;
	private String otherUserId;
	/**
	 * Null until known. findConversation sets it when it finds a match, and any successful send
	 * sets it from the response.
	 */
	private String conversationId;

	@Inject
	private TokenServiceImpl tokenService;

	@InjectView(R.id.postBackground)
	private LinearLayout postBackground;

	@InjectView(R.id.swipeRefreshLayout)
	private SwipeRefreshLayout swipeRefreshLayout;

	@InjectView(R.id.chat_send_button)
	private CustomSendButton customSendButton;

	@InjectView(R.id.chat_list)
	private RecyclerView chatList;

	@InjectView(R.id.chat_edit_text)
	private FontEditText editText;

	@InjectView(R.id.postBackgroundImage)
	private ImageView imageView;

	@InjectView(R.id.post_desc)
	private TextView postDescription;

	@InjectView(R.id.post_container)
	private View postContainer;

	@Inject
	private RequestManager requestManager;

	private ChatAdapter chatAdapter;
	private LinearLayoutManager mLayoutManager;

	@Inject
	private CustomObjectMapper objectMapper;

	@Inject
	private MessagesEndpoint messagesEndpoint;

	@InjectView(R.id.chat_attach_photo)
	private ImageView attachPhotoButton;

	@InjectView(R.id.toolbar_title)
	private TextView toolbarTitle;

	@InjectView(R.id.toolbar)
	private Toolbar toolbar;

	private static final String POST_SUMMARY_DIALOG = "post-summary-dialog";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.back_button_grey);
		getSupportActionBar().setTitle(null);

		// post is used for the background, the adapter and every message body, so this extra must
		// be present.
		post = (Post) getIntent().getSerializableExtra(POST);
		otherUserId = getIntent().getStringExtra(OTHER_USER);
		conversationId = getIntent().getStringExtra(CONVERSATION_ID);

		PostsUtils.loadBackgroundColor(this, postBackground, post);
		PostsUtils.loadImage(this, imageView, post);

		postContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				openPostSummary();
			}
		});
		customSendButton.setEditTextToObserve(editText);
		// The button starts disabled and is disabled again after each send.
		customSendButton.setEnabled(false);
		customSendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sendMessage(TYPE_TEXT, editText.getText().toString());
				editText.setText("");
				customSendButton.setEnabled(false);
			}
		});

		// The attach button's selected state mirrors the edit text's focus.
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					attachPhotoButton.setSelected(true);
				} else {
					attachPhotoButton.setSelected(false);
				}
			}
		});
		attachPhotoButton.setSelected(false);

		// The first tap only focuses the edit text. A tap while it is focused opens CropActivity
		// with a blurred background, using request code 21, which onActivityResult checks.
		attachPhotoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (editText.isFocused()) {
					Intent intent = new Intent(ChatActivity.this,
							CropActivity.class);
					intent.putExtra(NanuActivity.BLUR, true);
					startActivityForResult(intent, 21);
				} else {
					editText.requestFocus();
				}
			}

		});

		chatAdapter = new ChatAdapter(this, post);
		mLayoutManager = new LinearLayoutManager(this);
		chatList.setLayoutManager(mLayoutManager);
		chatList.setAdapter(chatAdapter);

		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Same choice as in onResume: look up the conversation when its id is
						// unknown, or else reload its messages.
						if(conversationId == null){
							findConversation();
						} else {
							loadMessages(conversationId);
						}
					}
				});
		toolbar.requestFocus();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each resume empties the list and reloads it from the server.
		if (chatAdapter != null) {
			chatAdapter.clear();
		} else {
			chatAdapter = new ChatAdapter(this, post);
		}
		if (conversationId == null) {
			findConversation();
		} else {
			loadMessages(conversationId);
		}
	}

	@Override
	public DragableView getNotificationOverylay() {
		return null;
	}

	/**
	 * Finds this chat's conversation among every conversation the user has. A match needs the last
	 * message's post id to equal this post's id and its two parties to be this user and
	 * otherUserId in either direction. With own token A and other user B, otherUserId=A with
	 * token=B matches, and so does otherUserId=B with token=A. The first match wins.
	 */
	private void findConversation() {

		JacksonRequest<?, ConversationsResponse> allConversationsRequest = messagesEndpoint
				.getAllConversationsRequest(
						new Response.Listener<ConversationsResponse>() {

							@Override
							public void onResponse(
									ConversationsResponse response) {
								if (response != null) {

									for (int i = 0; i < response.size(); i++) {
										Message lastMessage = response.get(i)
												.getLastMessage();

										if (lastMessage.getPostId().equals(
												post.getId())) {
											if ((lastMessage
													.getOtherUserId()
													.equals(tokenService
															.getToken()) && lastMessage
													.getToken().equals(
															otherUserId))
													|| (lastMessage
															.getOtherUserId()
															.equals(otherUserId) && lastMessage
															.getToken()
															.equals(tokenService
																	.getToken()))) {
												chatAdapter.clear();
												conversationId = response
														.get(i).getId();
												loadMessages(response.get(i)
														.getId());
												// Leaves the refresh spinner on; loadMessages's
												// callbacks turn it off.
												return;
											}
										}
									}
								}
								// No matching conversation yet
								swipeRefreshLayout.setRefreshing(false);
							}
						},

						new DefaultErrorDialogListener(
								getSupportFragmentManager(),
								new ErrorListener() {

									@Override
									public void onErrorResponse(
											ErrorResponse error) {
										swipeRefreshLayout.setRefreshing(false);
									}
								}));
		requestManager.execute(allConversationsRequest);
	}

	/**
	 * Tags the adapter with the conversation id, then fetches its messages. addAll adds to what
	 * the adapter already holds; onResume and findConversation clear it first. Both success and
	 * error stop the refresh spinner.
	 */
	private void loadMessages(String conversationID) {

		chatAdapter.setConversationID(conversationID);
		AllMessagesQuery allMessagesQuery = new AllMessagesQuery(conversationID);

		JacksonRequest<?, MessagesResponse> allMessagesRequest = messagesEndpoint
				.getAllMessagesRequest(allMessagesQuery,
						new Response.Listener<MessagesResponse>() {

							@Override
							public void onResponse(MessagesResponse response) {
								chatAdapter.addAll(response);
								// Scrolls to the last index, e.g. 5 items gives position 4.
								chatList.scrollToPosition(chatAdapter
										.getItemCount() - 1);
								updateTitleBar();
								swipeRefreshLayout.setRefreshing(false);
							}
						},
						new DefaultErrorDialogListener(
								getSupportFragmentManager(),
								new ErrorListener() {

									@Override
									public void onErrorResponse(
											ErrorResponse error) {
										swipeRefreshLayout.setRefreshing(false);
									}
								}));

		requestManager.execute(allMessagesRequest);
	}

	/**
	 * Shows the time of the newest item, formatted by PostsUtils and rendered as HTML. With an
	 * empty list, the title is left as it was.
	 */
	private void updateTitleBar() {
		if (chatAdapter.getItemCount() > 0) {
			toolbarTitle.setText(Html.fromHtml(PostsUtils.getTimeDate(this,
					chatAdapter.getItem(chatAdapter.getItemCount() - 1)
							.getDatetime().getTime())));
		}
	}

	/**
	 * Called by RoboGuice for each observed Message event.
	 */
	public void onMessageReceived(@Observes final Message message) {
		// Adapter changes must run on the main thread, where the socket fires this event. The
		// single message is wrapped in a MessagesResponse so that addAll can be reused.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				MessagesResponse messagesResponse = new MessagesResponse();
				ArrayList<Message> list = new ArrayList<Message>();
				list.add(message);
				messagesResponse.setMessages(list);

				chatAdapter.addAll(messagesResponse);
				chatList.scrollToPosition(chatAdapter.getItemCount() - 1);
			}
		});
	}

	/**
	 * Optimistic send: the placeholder appears at once under a fresh id such as "SENDING" plus a
	 * UUID. The body carries the post id, the text, the other user's id and the type. Success
	 * swaps the placeholder for the server's message; error removes it.
	 */
	private void sendMessage(final String type, final String message) {

		final String id = SENDING + UUID.randomUUID();
		addNewMessage(message, id, type);

		SendMessageBody sendMessageBody = new SendMessageBody();
		sendMessageBody.setPostId(post.getId());
		sendMessageBody.setMessage(message);
		sendMessageBody.setOtherUserId(otherUserId);
		sendMessageBody.setType(type);

		JacksonRequest<SendMessageBody, Message> sendMessageRequest = messagesEndpoint
				.getSendMessageRequest(sendMessageBody, new Response.Listener<Message>() {

					@Override
					public void onResponse(Message response) {
						// The first message of a new conversation brings its id.
						conversationId = response.getConversationId();
						chatAdapter.setConversationID(conversationId);
						chatAdapter.replace(response, id);
						updateTitleBar();
						chatList.scrollToPosition(chatAdapter.getItemCount() - 1);
					}
				},

				new DefaultErrorDialogListener(getSupportFragmentManager(),
						new ErrorListener() {

							@Override
							public void onErrorResponse(ErrorResponse error) {
								System.out.println(error.getMessage());
								chatAdapter.remove(id);
							}
						}));

		requestManager.execute(sendMessageRequest);

	}

	/**
	 * Uploads the file first. The upload's string response becomes the text of a TYPE_IMAGE
	 * message, so no placeholder exists until the upload succeeds, and a failed upload leaves the
	 * list unchanged.
	 */
	private void sendImageMessage(String imagePath) {
		File file = new File(imagePath);

		MultipartRequest<String> uploadTempImageRequest = messagesEndpoint
				.getUploadTempImageRequest(file, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						sendMessage(TYPE_IMAGE, response);
					}
				},

				new DefaultErrorDialogListener(getSupportFragmentManager(),
						new ErrorListener() {

							@Override
							public void onErrorResponse(ErrorResponse error) {
								System.out.println(error.getMessage());
							}
						}));

		requestManager.execute(uploadTempImageRequest);
	}

	/**
	 * Builds the local placeholder under the current user's token, appends it and scrolls it into
	 * view.
	 */
	private void addNewMessage(final String text, String id, String type) {
		Message message = new Message();
		message.setMessage(text);
		message.setToken(tokenService.getToken());
		message.setType(type);
		message.setId(id);
		// The title shows the newest item's time, so a placeholder that is last needs one too.
		message.setDatetime(new Date());
		chatAdapter.add(message);

		chatList.scrollToPosition(chatAdapter.getItemCount() - 1);

	}

	/**
	 * The toolbar's up arrow (home) closes this screen; other items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean ret = false;

		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			ret = true;
			break;

		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}

		return ret;
	}

	public void openPostSummary() {
		DialogFragment dialogFragment = PostSummaryDialog.getInstance(post);
		dialogFragment.show(getSupportFragmentManager(), POST_SUMMARY_DIALOG);

	}

	/**
	 * Request code 21 is the one the attach button uses. Only RESULT_OK opens the confirmation.
	 * Tapping OK uploads the image from the static BitmapUtils.mCurrentPhotoPath, not from the
	 * returned data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 21:
			if (resultCode == Activity.RESULT_OK) {
				ConfirmDialog confirmDialog = ConfirmDialog.newInstance(
						getString(R.string.confirm_send_image),
						getString(R.string.ok), getString(R.string.cancel),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								sendImageMessage(BitmapUtils.mCurrentPhotoPath);
							}
						});
				confirmDialog.show(getSupportFragmentManager(), "confirm");

			}
			break;
		}
	}
}
