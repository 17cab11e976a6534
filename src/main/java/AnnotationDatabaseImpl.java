/*
 * Supplies a fixed, string-built index of injection points for a Guice `AnnotationDatabase`. For
 * each annotation name it records which classes carry that annotation on fields, methods or
 * constructors, and the names or descriptors of those members. Each of the five fill methods
 * receives a caller-owned map or set and adds to it in place, so nothing is returned and the data
 * lives only in the collections passed in. The three map-filling methods share one shape: look up
 * or create the inner map for an annotation name, then store one fresh `HashSet` per class. The
 * last two methods add flat sets of class names, and two `FragmentManager` names there depend on
 * runtime flags.
 */
import com.google.inject.AnnotationDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Holds no fields and no state, and every entry is a literal. Renaming, moving or adding an
 * annotated member in a listed class means editing the matching string by hand; otherwise the
 * string here stops matching the member's real name. A typo still compiles and simply files data
 * under the wrong key.
 */
public class AnnotationDatabaseImpl extends AnnotationDatabase {
    /**
     * Fills the outer map, keyed by annotation class name, with an inner map from a class's binary
     * name to the set of field names carrying that annotation. Two annotations are covered:
     * `com.google.inject.Inject` for dependencies and `roboguice.inject.InjectView` for view
     * fields. The argument is mutated and must be non-null, because the first `get` on a null
     * reference throws `NullPointerException`.
     */
    @Override
    public void fillAnnotationClassesAndFieldsNames(HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToFieldSet) {
        // Reused across annotations: it first refers to the `Inject` inner map and, after the
        // second lookup, to the `InjectView` inner map. Every `put` below goes to whichever map it
        // holds at that point, so the order of the blocks decides the annotation each class is
        // filed under.
        java.util.Map<String, Set<java.lang.String>> mapClassWithInjectionNameToFieldSet;
        // Reassigned to a new `HashSet` before every class, so no two classes share a set object.
        // Reusing one set would make names added for a later class appear under every earlier
        // class too, since the outer map stores references, not copies.
        java.util.Set<java.lang.String> fieldNameSet;
        java.lang.String annotationClassName;
        // The key is compared as text, not as a class reference. The string must spell the
        // annotation's fully qualified name exactly, or the entries land under an unrelated key
        // with no compile-time error.
        annotationClassName = "com.google.inject.Inject";
        // Reads any inner map the caller already holds for this annotation. Entries already
        // present for classes not listed below survive, because they are added to rather than
        // replaced wholesale.
        mapClassWithInjectionNameToFieldSet = mapAnnotationToMapClassWithInjectionNameToFieldSet.get(annotationClassName);
        // `HashMap.get` returns null both for a missing key and for a key mapped to null, and
        // either case leads to a fresh inner map here. An existing non-null map is kept as is.
        if(mapClassWithInjectionNameToFieldSet == null)
        {
            mapClassWithInjectionNameToFieldSet = new java.util.HashMap<java.lang.String, java.util.Set<java.lang.String>>();
            // The new map is registered before it is filled. The local variable and the stored
            // value are the same object, so every later `put` through the local variable is
            // visible to the caller.
            mapAnnotationToMapClassWithInjectionNameToFieldSet.put(annotationClassName, mapClassWithInjectionNameToFieldSet);
        }


        // Every block follows three steps: a new set, the field names added, then a `put` under
        // the class name. `put` replaces any set already stored for that class rather than
        // merging. A caller entry for `RecentHashtagsSharedPreferences` with other names would
        // therefore end up holding only `objectMapper`.
        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("objectMapper");
        // Keys are full binary class names, stored as given with no check that the class or the
        // field exists.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.hashtag.RecentHashtagsSharedPreferences", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("authEndpoint");
        fieldNameSet.add("requestManager");
        // A class with several injected fields gets them all in one set; here
        // `LocationUpdateService` ends with a set of size 2. `HashSet` keeps no order, so the
        // order of the `add` calls carries no meaning.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.user.LocationUpdateService", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("newDataService");
        // `UserPostsFragment` has one injected field here but three view fields further down and
        // three event handlers in the method index. The three kinds of data live in separate maps
        // and are combined only by class name.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.user.UserPostsFragment", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("activity");
        // Field names are per class, so the same name, such as `activity`, can be listed for
        // unrelated classes like `ShareService` and `HashtagSearchAdapter` without conflict.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.utils.ShareService", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("passcodeService");
        // `VerifyPasscodeFragment` appears in three places: this `Inject` field, four `InjectView`
        // fields and one `Observes` method. Renaming the class means updating all three string
        // keys.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.user.passcode.VerifyPasscodeFragment", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("eventManager");
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.utils.AddPostPropagationService", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("tokenService");
        fieldNameSet.add("endPointUrls");
        // A nested class is written in binary form with a dollar sign, as `Class.getName` returns
        // it for a member class. The dotted source form `ChatAdapter.ChatHolder` would be a
        // different string and would not match.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.chat.ChatAdapter$ChatHolder", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("endPointUrls");
        // `MessagesEndpoint` is one of six endpoint classes whose only injected field is
        // `endPointUrls`. The others are `HashtagEndpoint`, `NotificationsEndpoint`,
        // `PostsEndpoint`, `AuthEndpoint` and `CommentsEndpoint`, and each gets its own
        // one-element set.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.communication.services.messages.MessagesEndpoint", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("tokenService");
        fieldNameSet.add("messagesEndpoint");
        fieldNameSet.add("endPointUrls");
        fieldNameSet.add("context");
        fieldNameSet.add("requestManager");
        // `MessagesAdapter` lists five fields. If a name were added twice, `HashSet.add` would
        // return false and leave the set unchanged, so a repeated name collapses silently instead
        // of counting twice.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.user.MessagesAdapter", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("ignored");
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.application.RoboInstaBugActivity", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("postsEndpoint");
        fieldNameSet.add("settingsSharedPreferences");
        fieldNameSet.add("requestManager");
        fieldNameSet.add("currentLocationProvider");
        // `AddPostActivity` also gets an `InjectView` entry of eight view names further down. The
        // two `put` calls target different inner maps, so neither overwrites the other.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.post.add.AddPostActivity", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("notificationsEndpoint");
        fieldNameSet.add("messagesEndpoint");
        fieldNameSet.add("requestManager");
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.notifications.NewDataService", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("objectMapper");
        fieldNameSet.add("tokenService");
        fieldNameSet.add("eventManager");
        fieldNameSet.add("globalEventManager");
        // `WebSocketService` appears here for four fields, in the constructor index for a
        // `Context` constructor, and in both method indexes. One class can be spread across every
        // map this class fills.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.notifications.WebSocketService", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("endPointUrls");
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.communication.services.hastags.HashtagEndpoint", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("objectMapper");
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.user.settings.SettingsSharedPreferences", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("postsEndpoint");
        fieldNameSet.add("settingsSharedPreferences");
        fieldNameSet.add("requestManager");
        fieldNameSet.add("postsRecyclerViewAdapter");
        // `CustomListFragment` has four injected fields here, four view fields later and one
        // `Observes` handler. Removing it from one section leaves the others in place, so a
        // partial rename leaves stale entries behind.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.tabview.CustomListFragment", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("objectMapper");
        fieldNameSet.add("notificationsEndpoint");
        fieldNameSet.add("notificationsAdapter");
        fieldNameSet.add("requestManager");
        // Each set is built independently even when names overlap across classes. `requestManager`
        // appears in many sets as separate entries, and changing one class's set has no effect on
        // another's.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.user.NotificationsFragment", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("tokenService");
        fieldNameSet.add("passcodeService");
        // `GenericPasscodeActivity` has only injected fields and no view, method or constructor
        // entries, so this block is its only data apart from its name in the injection-point set.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.user.passcode.GenericPasscodeActivity", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("endPointUrls");
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.communication.services.notifications.NotificationsEndpoint", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("endPointUrls");
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.communication.services.posts.PostsEndpoint", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("hashtagEndpoint");
        fieldNameSet.add("activity");
        fieldNameSet.add("requestManager");
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.hashtag.HashtagSearchAdapter", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("currentLocationProvider");
        // `NanuApplication` has a single injected field, `currentLocationProvider`;
        // `NearbyPostsFragment` below lists the same name in its own separate set.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.NanuApplication", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("eventManager");
        // `PasscodeService` has an injected field here and an injected `Context` constructor in
        // the constructor index. Field and constructor data for one class are kept in different
        // outer maps.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.user.passcode.PasscodeService", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("currentLocationProvider");
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.tabview.NearbyPostsFragment", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("authEndpoint");
        fieldNameSet.add("globalEventManager");
        fieldNameSet.add("requestManager");
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.utils.LanguageService", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("tokenService");
        fieldNameSet.add("mapper");
        // `EndPointUrls` and `RequestManager` further down list the same two names, `tokenService`
        // and `mapper`. They are still two distinct set objects keyed by different classes.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.communication.EndPointUrls", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("endPointUrls");
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.communication.services.auth.AuthEndpoint", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("passcodeService");
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.user.passcode.CreatePasscodeFragment", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("objectMapper");
        fieldNameSet.add("tokenService");
        fieldNameSet.add("messagesEndpoint");
        fieldNameSet.add("requestManager");
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.chat.ChatActivity", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("tokenService");
        fieldNameSet.add("mapper");
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.communication.request.RequestManager", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("authEndpoint");
        fieldNameSet.add("globalEventManager");
        fieldNameSet.add("requestManager");
        fieldNameSet.add("authorizationHolder");
        // `TokenServiceImpl` is listed by its concrete class name. The bindable-types method adds
        // both `TokenService` and `TokenServiceImpl` as separate names.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.communication.request.token.TokenServiceImpl", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("postsEndpoint");
        fieldNameSet.add("tokenService");
        fieldNameSet.add("endPointUrls");
        fieldNameSet.add("requestManager");
        // `PostsRecyclerViewAdapter` and `CommentsAdapter` further down have identical four-name
        // sets and both have an `Activity` constructor. Editing one entry does not change the
        // other.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.tabview.PostsRecyclerViewAdapter", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("endPointUrls");
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.communication.services.comments.CommentsEndpoint", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("hashtagEndpoint");
        // `HashtagScreenFragment` has one injected field here and two view fields in the
        // `InjectView` section.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.hashtag.HashtagScreenFragment", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("activity");
        fieldNameSet.add("notificationsEndpoint");
        fieldNameSet.add("settingsSharedPreferences");
        fieldNameSet.add("globalEventManager");
        fieldNameSet.add("requestManager");
        // `NotificationsHelper` holds five injected fields and also an `afterInjection` method
        // under `Inject` and an `onDestroy` handler under `Observes` in the method index.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.notifications.management.NotificationsHelper", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("webSocketService");
        fieldNameSet.add("googlePlayServices");
        // `NanuActivity` has two injected fields, two view fields and three `Observes` handlers.
        // Its field names `webSocketService` and `googlePlayServices` are plain strings here,
        // unrelated to the class keys of the same types.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.application.NanuActivity", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("shareService");
        // `ShareDialog` keeps one injected field here and four view fields in the `InjectView`
        // section.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.dialogs.ShareDialog", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("postsEndpoint");
        fieldNameSet.add("tokenService");
        fieldNameSet.add("endPointUrls");
        fieldNameSet.add("requestManager");
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.postdetails.CommentsAdapter", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("messagesAdapter");
        fieldNameSet.add("messagesEndpoint");
        fieldNameSet.add("requestManager");
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.user.MessagesActivity", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("tokenService");
        fieldNameSet.add("authEndpoint");
        fieldNameSet.add("requestManager");
        fieldNameSet.add("eventManager");
        // `ReleaseEverythingDialog` lists four injected fields. Its nested event class
        // `TokenReleasedEvent` is named elsewhere as a handler parameter, not here.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.user.ReleaseEverythingDialog", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("commentsAdapter");
        fieldNameSet.add("postsEndpoint");
        fieldNameSet.add("endPointUrls");
        fieldNameSet.add("requestManager");
        fieldNameSet.add("commentsEndpoint");
        // `PostDetailsActivity` has five injected fields, one of the larger sets in this section.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.postdetails.PostDetailsActivity", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("postsEndpoint");
        fieldNameSet.add("requestManager");
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.dialogs.ReportPostDialogFragment", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("settingsSharedPreferences");
        fieldNameSet.add("notificationsHelper");
        fieldNameSet.add("addPostPropagationService");
        fieldNameSet.add("passcodeService");
        // `MainActivity`'s four injected fields here are separate from its fifteen view fields in
        // the `InjectView` section.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.MainActivity", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("tokenService");
        fieldNameSet.add("messagesEndpoint");
        fieldNameSet.add("context");
        fieldNameSet.add("requestManager");
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.user.NotificationsAdapter", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("hashtagEndpoint");
        fieldNameSet.add("settingsSharedPreferences");
        fieldNameSet.add("recentSharedPreferences");
        fieldNameSet.add("requestManager");
        fieldNameSet.add("hashtagAdapter");
        fieldNameSet.add("hashtagSearchAdapter");
        // With six names, this is the largest set in the `Inject` section and the last one for
        // this annotation.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.hashtag.HashtagMainFragment", fieldNameSet);

        // Switches to the second annotation by repeating the get-or-create step. The `Inject` map
        // filled above stays in the outer map unchanged, and the local variable now refers to the
        // `InjectView` map.
        annotationClassName = "roboguice.inject.InjectView";
        mapClassWithInjectionNameToFieldSet = mapAnnotationToMapClassWithInjectionNameToFieldSet.get(annotationClassName);
        if(mapClassWithInjectionNameToFieldSet == null)
        {
            mapClassWithInjectionNameToFieldSet = new java.util.HashMap<java.lang.String, java.util.Set<java.lang.String>>();
            mapAnnotationToMapClassWithInjectionNameToFieldSet.put(annotationClassName, mapClassWithInjectionNameToFieldSet);
        }


        // From here on, the names are view fields. `UserPostsFragment` already has an `Inject`
        // entry, but this `put` goes into the `InjectView` map, so both survive.
        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("radioGroupNavigation");
        fieldNameSet.add("messagesButton");
        fieldNameSet.add("activityButton");
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.user.UserPostsFragment", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("toolbar");
        fieldNameSet.add("passcodeFooter");
        fieldNameSet.add("toolbarTitle");
        fieldNameSet.add("passcodeEntry");
        // Four view names for `VerifyPasscodeFragment`. `CreatePasscodeFragment` later lists the
        // same `toolbar`, `passcodeFooter` and `passcodeEntry` plus two more, again in its own
        // set.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.user.passcode.VerifyPasscodeFragment", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("postContainer");
        fieldNameSet.add("imageView");
        fieldNameSet.add("postBackground");
        fieldNameSet.add("postDescription");
        // `PostSummaryDialog` appears only in this section and in the injection-point set. It has
        // no injected dependencies, methods or constructors listed.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.dialogs.PostSummaryDialog", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("radioGroupNavigation");
        fieldNameSet.add("nearbyButton");
        fieldNameSet.add("trendingButton");
        fieldNameSet.add("newestButton");
        // `PostsListFragment` has no `Inject` field entry at all; its data is these four view
        // names plus two `Observes` handlers.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.tabview.PostsListFragment", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("passcodeTitle");
        // A one-element set is still a full set; a class with a single view field is stored the
        // same way as one with many.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.user.passcode.ChangePasscodeVerifyFragment", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("toolbar");
        fieldNameSet.add("container");
        fieldNameSet.add("postImage");
        fieldNameSet.add("background");
        fieldNameSet.add("loader");
        fieldNameSet.add("swipeAddPostLayout");
        fieldNameSet.add("postEditText");
        fieldNameSet.add("sendButton");
        // `AddPostActivity` gets eight view names, stored independently of its four injected
        // fields above.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.post.add.AddPostActivity", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("navigationBar");
        fieldNameSet.add("plusButton");
        fieldNameSet.add("swipeToRefreshLayout");
        fieldNameSet.add("mRecyclerView");
        // `CustomListFragment`'s view names go in the `InjectView` map, leaving its `Inject` set
        // of four names intact.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.tabview.CustomListFragment", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("dialogAlbum");
        fieldNameSet.add("dialogCamera");
        fieldNameSet.add("dialogCancel");
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.crop.ImagePickerDialog", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("blurredBackground");
        fieldNameSet.add("closeButton");
        fieldNameSet.add("recyclerView");
        fieldNameSet.add("fakeLine");
        // `NotificationsFragment` shares three names with `MessagesActivity` further down,
        // `blurredBackground`, `closeButton` and `recyclerView`, and adds `fakeLine`.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.user.NotificationsFragment", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("blurredBackground");
        fieldNameSet.add("dialogConfirm");
        fieldNameSet.add("dialogMessage");
        fieldNameSet.add("dialogCancel");
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.dialogs.ConfirmDialog", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("cropContainer");
        fieldNameSet.add("imageView");
        fieldNameSet.add("cropBack");
        fieldNameSet.add("squareLayout");
        fieldNameSet.add("cropConfirm");
        // `CropFragment` has five view names, and `CropConfirmFragment` below reuses three of them
        // in its own set.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.crop.CropFragment", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("cropBack");
        fieldNameSet.add("imageView");
        fieldNameSet.add("cropConfirm");
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.crop.CropConfirmFragment", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("toolbar");
        fieldNameSet.add("passcodeFooter");
        fieldNameSet.add("noPasscodeButton");
        fieldNameSet.add("passcodeEntry");
        fieldNameSet.add("title");
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.user.passcode.CreatePasscodeFragment", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("blurredBackground");
        fieldNameSet.add("dialogConfirm");
        fieldNameSet.add("dialogPrivacy");
        fieldNameSet.add("dialogNotOk");
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.dialogs.FirstPostDialog", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("toolbar");
        fieldNameSet.add("postContainer");
        fieldNameSet.add("attachPhotoButton");
        fieldNameSet.add("toolbarTitle");
        fieldNameSet.add("customSendButton");
        fieldNameSet.add("imageView");
        fieldNameSet.add("swipeRefreshLayout");
        fieldNameSet.add("editText");
        fieldNameSet.add("postBackground");
        fieldNameSet.add("postDescription");
        fieldNameSet.add("chatList");
        // `ChatActivity` gets eleven view names, the second largest set in this section after
        // `MainActivity`.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.chat.ChatActivity", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("hashtagTitle");
        fieldNameSet.add("hashtagBack");
        // `HashtagScreenFragment`'s two view names join its single injected field from the first
        // section.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.hashtag.HashtagScreenFragment", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("backgroundView");
        fieldNameSet.add("mainContianer");
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.application.NanuActivity", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("shareTwitter");
        fieldNameSet.add("blurredBackground");
        fieldNameSet.add("shareFacebook");
        fieldNameSet.add("shareGoogle");
        // `ShareDialog`'s four view names sit alongside its `shareService` injected field, in a
        // different inner map.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.dialogs.ShareDialog", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("blurredBackground");
        fieldNameSet.add("closeButton");
        fieldNameSet.add("recyclerView");
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.user.MessagesActivity", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("blurredBackground");
        fieldNameSet.add("dismissButton");
        fieldNameSet.add("confirmButton");
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.user.ReleaseEverythingDialog", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("toolbar");
        fieldNameSet.add("webView");
        fieldNameSet.add("title");
        // `WebViewActivity` appears only here and in the injection-point set.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.user.WebViewActivity", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("container");
        fieldNameSet.add("postCommentsList");
        fieldNameSet.add("swipeToDismissLayout");
        fieldNameSet.add("commentText");
        fieldNameSet.add("sendButton");
        // `PostDetailsActivity` has five view names here, matching the count of its injected
        // fields, though the names differ apart from none in common.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.postdetails.PostDetailsActivity", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("blurredBackground");
        fieldNameSet.add("dialogConfirm");
        fieldNameSet.add("dialogCancel");
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.dialogs.ReportPostDialogFragment", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("toolbarTitle");
        // `NewPasscodeFragment` has just `toolbarTitle`, which is also among the view names of
        // `VerifyPasscodeFragment` and `ChatActivity`.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.user.passcode.NewPasscodeFragment", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("pushNotificationsCheckBox");
        fieldNameSet.add("pincodeCheckBox");
        fieldNameSet.add("dragableView");
        fieldNameSet.add("backgroundView");
        fieldNameSet.add("tabs");
        fieldNameSet.add("changePinButton");
        fieldNameSet.add("linearLayout");
        fieldNameSet.add("privacyButton");
        fieldNameSet.add("imprintButton");
        fieldNameSet.add("releaseButton");
        fieldNameSet.add("mainContianer");
        fieldNameSet.add("autoHashTagsCheckBox");
        fieldNameSet.add("mDrawerLayout");
        fieldNameSet.add("showMyLocationCheckBox");
        fieldNameSet.add("viewPager");
        // With fifteen names, this is the largest set either section builds.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.MainActivity", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("linearLayout");
        // `CropActivity` is listed only for its single view field.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.crop.CropActivity", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("plusButton");
        fieldNameSet.add("searchField");
        fieldNameSet.add("recyclerView");
        // `HashtagMainFragment` has three view names here in addition to its six injected fields.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.hashtag.HashtagMainFragment", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("blurredBackground");
        fieldNameSet.add("description");
        fieldNameSet.add("dialogCancel");
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.dialogs.ErrorFragmentDialog", fieldNameSet);

        fieldNameSet = new java.util.HashSet<java.lang.String>();
        fieldNameSet.add("imageView");
        // After this last `put`, the method returns with both inner maps registered in the
        // caller's outer map. Nothing is ever removed, so earlier caller entries for unlisted
        // classes are kept.
        mapClassWithInjectionNameToFieldSet.put("com.app.nanu.dialogs.ChatImageDialog", fieldNameSet);

    }

    /**
     * Uses the same get-or-create pattern as the field method, but the sets hold method
     * descriptors. `Inject` entries are bare method names. `roboguice.event.Observes` entries are
     * `name:type`, where `type` is the binary class name of the listed parameter, for example
     * `onStart:roboguice.context.event.OnStartEvent`. The argument must be non-null.
     */
    @Override
    public void fillAnnotationClassesAndMethods(HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToMethodsSet) {
        // These locals play the same roles as in the field method: the current annotation's inner
        // map, a fresh set per class, and the annotation key.
        java.util.Map<String, Set<java.lang.String>> mapClassWithInjectionNameToMethodSet;
        java.util.Set<java.lang.String> methodSet;
        java.lang.String annotationClassName;
        // Three classes get a method under `Inject`. Each is named `afterInjection` and written
        // without the colon-and-type suffix that the `Observes` entries carry.
        annotationClassName = "com.google.inject.Inject";
        mapClassWithInjectionNameToMethodSet = mapAnnotationToMapClassWithInjectionNameToMethodsSet.get(annotationClassName);
        if(mapClassWithInjectionNameToMethodSet == null)
        {
            mapClassWithInjectionNameToMethodSet = new java.util.HashMap<java.lang.String, java.util.Set<java.lang.String>>();
            mapAnnotationToMapClassWithInjectionNameToMethodsSet.put(annotationClassName, mapClassWithInjectionNameToMethodSet);
        }


        // Each class gets its own set even though all three hold the same single string. Sharing
        // one set would tie their contents together.
        methodSet = new java.util.HashSet<java.lang.String>();
        methodSet.add("afterInjection");
        mapClassWithInjectionNameToMethodSet.put("com.app.nanu.utils.LanguageService", methodSet);

        methodSet = new java.util.HashSet<java.lang.String>();
        methodSet.add("afterInjection");
        mapClassWithInjectionNameToMethodSet.put("com.app.nanu.notifications.management.NotificationsHelper", methodSet);

        methodSet = new java.util.HashSet<java.lang.String>();
        methodSet.add("afterInjection");
        mapClassWithInjectionNameToMethodSet.put("com.app.nanu.notifications.WebSocketService", methodSet);

        // `Observes` entries go into a separate inner map, so `NotificationsHelper` and
        // `WebSocketService`, which also appear under `Inject` above, keep both entries.
        annotationClassName = "roboguice.event.Observes";
        mapClassWithInjectionNameToMethodSet = mapAnnotationToMapClassWithInjectionNameToMethodsSet.get(annotationClassName);
        if(mapClassWithInjectionNameToMethodSet == null)
        {
            mapClassWithInjectionNameToMethodSet = new java.util.HashMap<java.lang.String, java.util.Set<java.lang.String>>();
            mapAnnotationToMapClassWithInjectionNameToMethodsSet.put(annotationClassName, mapClassWithInjectionNameToMethodSet);
        }


        methodSet = new java.util.HashSet<java.lang.String>();
        // The text before the colon is the method name and the text after it is the parameter's
        // binary class name. Here the type is a nested class, written with a dollar sign.
        methodSet.add("onNewPostAdded:com.app.nanu.utils.AddPostPropagationService$OnNewPost");
        mapClassWithInjectionNameToMethodSet.put("com.app.nanu.tabview.CustomListFragment", methodSet);

        methodSet = new java.util.HashSet<java.lang.String>();
        methodSet.add("onChatNotificationsReceived:com.app.nanu.communication.services.notifications.response.NotificationChatResponse");
        // `MessagesActivity` handles `NotificationChatResponse`, the same parameter type used by
        // handlers in `UserPostsFragment` and `NanuActivity`. The type string is repeated in full
        // in each descriptor.
        mapClassWithInjectionNameToMethodSet.put("com.app.nanu.user.MessagesActivity", methodSet);

        methodSet = new java.util.HashSet<java.lang.String>();
        // `UserPostsFragment` lists three handler methods in one set, each with a different
        // parameter type, so each descriptor is a distinct string.
        methodSet.add("onNewMessageReceived:com.app.nanu.communication.services.notifications.response.NotificationChatResponse");
        methodSet.add("onTokenReleased:com.app.nanu.user.ReleaseEverythingDialog$TokenReleasedEvent");
        methodSet.add("onNewNotificationReceived:com.app.nanu.notifications.WebSocketService$NewNotificationReceived");
        mapClassWithInjectionNameToMethodSet.put("com.app.nanu.user.UserPostsFragment", methodSet);

        methodSet = new java.util.HashSet<java.lang.String>();
        methodSet.add("onPascodeAttemptChanged:com.app.nanu.user.passcode.PasscodeService$AttemptsIncremented");
        mapClassWithInjectionNameToMethodSet.put("com.app.nanu.user.passcode.VerifyPasscodeFragment", methodSet);

        methodSet = new java.util.HashSet<java.lang.String>();
        methodSet.add("onNewPostReceived:com.app.nanu.notifications.WebSocketService$NewPostReceived");
        methodSet.add("onNewTrendingNearbyPostReceived:com.app.nanu.communication.services.notifications.response.NotificationPostResponse");
        // `PostsListFragment`'s two handlers take a nested `WebSocketService` event and a response
        // class respectively. Both kinds of type are named the same way.
        mapClassWithInjectionNameToMethodSet.put("com.app.nanu.tabview.PostsListFragment", methodSet);

        methodSet = new java.util.HashSet<java.lang.String>();
        // Library parameter types such as `OnActivityResultEvent` are written exactly like the
        // app's own types, as full binary names after the colon.
        methodSet.add("onActivityResult:roboguice.activity.event.OnActivityResultEvent");
        mapClassWithInjectionNameToMethodSet.put("com.app.nanu.utils.AddPostPropagationService", methodSet);

        methodSet = new java.util.HashSet<java.lang.String>();
        methodSet.add("onStart:roboguice.context.event.OnStartEvent");
        // `CurrentLocationProvider` has a handler here and an injected constructor below but no
        // injected fields.
        mapClassWithInjectionNameToMethodSet.put("com.app.nanu.utils.CurrentLocationProvider", methodSet);

        methodSet = new java.util.HashSet<java.lang.String>();
        methodSet.add("onDestroy:roboguice.context.event.OnDestroyEvent");
        mapClassWithInjectionNameToMethodSet.put("com.app.nanu.notifications.management.NotificationsHelper", methodSet);

        methodSet = new java.util.HashSet<java.lang.String>();
        // `NotificationsHelper` and `WebSocketService` both register the same descriptor string,
        // `onDestroy` with `OnDestroyEvent`. They are separate sets under different class keys, so
        // the equal strings do not interfere.
        methodSet.add("onDestroy:roboguice.context.event.OnDestroyEvent");
        mapClassWithInjectionNameToMethodSet.put("com.app.nanu.notifications.WebSocketService", methodSet);

        methodSet = new java.util.HashSet<java.lang.String>();
        methodSet.add("onPostNotificationsReceived:com.app.nanu.communication.services.notifications.response.NotificationPostResponse");
        methodSet.add("onChatNotificationsReceived:com.app.nanu.communication.services.notifications.response.NotificationChatResponse");
        methodSet.add("onHashtagNotificationsReceived:com.app.nanu.communication.services.notifications.response.NotificationHashtagResponse");
        // `NanuActivity` lists three handlers, one each for the post, chat and hashtag
        // notification response types.
        mapClassWithInjectionNameToMethodSet.put("com.app.nanu.application.NanuActivity", methodSet);

        methodSet = new java.util.HashSet<java.lang.String>();
        // The last `Observes` entry. After this `put`, both method inner maps are in the caller's
        // outer map.
        methodSet.add("onMessageReceived:com.app.nanu.communication.services.messages.response.Message");
        mapClassWithInjectionNameToMethodSet.put("com.app.nanu.chat.ChatActivity", methodSet);

    }

    /**
     * Records injected constructors for `com.google.inject.Inject` only. Each descriptor is
     * `<init>`, the JVM's internal name for a constructor, followed by each parameter type, with
     * parts separated by colons. The argument must be non-null.
     */
    @Override
    public void fillAnnotationClassesAndConstructors(HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToConstructorsSet) {
        java.util.Map<String, Set<java.lang.String>> mapClassWithInjectionNameToConstructorSet;
        java.util.Set<java.lang.String> constructorSet;
        java.lang.String annotationClassName;
        // No other annotation is handled in this method, so only one inner map is created or
        // reused here.
        annotationClassName = "com.google.inject.Inject";
        mapClassWithInjectionNameToConstructorSet = mapAnnotationToMapClassWithInjectionNameToConstructorsSet.get(annotationClassName);
        if(mapClassWithInjectionNameToConstructorSet == null)
        {
            mapClassWithInjectionNameToConstructorSet = new java.util.HashMap<java.lang.String, java.util.Set<java.lang.String>>();
            mapAnnotationToMapClassWithInjectionNameToConstructorsSet.put(annotationClassName, mapClassWithInjectionNameToConstructorSet);
        }


        constructorSet = new java.util.HashSet<java.lang.String>();
        // A single-parameter descriptor: splitting on colons gives `<init>` and
        // `android.content.Context`, so one parameter type is listed.
        constructorSet.add("<init>:android.content.Context");
        mapClassWithInjectionNameToConstructorSet.put("com.app.nanu.hashtag.RecentHashtagsSharedPreferences", constructorSet);

        constructorSet = new java.util.HashSet<java.lang.String>();
        // A two-parameter descriptor: splitting on colons gives `<init>`, `RequestQueueHolder` and
        // `Context`, so two parameter types are listed.
        constructorSet.add("<init>:com.app.nanu.communication.request.RequestQueueHolder:android.content.Context");
        mapClassWithInjectionNameToConstructorSet.put("com.app.nanu.communication.request.RequestManager", constructorSet);

        constructorSet = new java.util.HashSet<java.lang.String>();
        // Some constructors name `android.app.Activity` instead of `android.content.Context`. The
        // descriptor must spell the exact type used, because the two are different class names.
        constructorSet.add("<init>:android.app.Activity");
        mapClassWithInjectionNameToConstructorSet.put("com.app.nanu.tabview.PostsRecyclerViewAdapter", constructorSet);

        constructorSet = new java.util.HashSet<java.lang.String>();
        constructorSet.add("<init>:android.content.Context");
        mapClassWithInjectionNameToConstructorSet.put("com.app.nanu.user.MessagesAdapter", constructorSet);

        constructorSet = new java.util.HashSet<java.lang.String>();
        constructorSet.add("<init>:android.app.Activity");
        // `GooglePlayServices` has no field or method entries in the maps above; this `Activity`
        // constructor is its only recorded injection point.
        mapClassWithInjectionNameToConstructorSet.put("com.app.nanu.utils.GooglePlayServices", constructorSet);

        constructorSet = new java.util.HashSet<java.lang.String>();
        constructorSet.add("<init>:android.content.Context");
        mapClassWithInjectionNameToConstructorSet.put("com.app.nanu.notifications.WebSocketService", constructorSet);

        constructorSet = new java.util.HashSet<java.lang.String>();
        constructorSet.add("<init>:android.content.Context");
        mapClassWithInjectionNameToConstructorSet.put("com.app.nanu.user.settings.SettingsSharedPreferences", constructorSet);

        constructorSet = new java.util.HashSet<java.lang.String>();
        constructorSet.add("<init>:android.app.Activity");
        mapClassWithInjectionNameToConstructorSet.put("com.app.nanu.postdetails.CommentsAdapter", constructorSet);

        constructorSet = new java.util.HashSet<java.lang.String>();
        constructorSet.add("<init>:android.content.Context");
        // `RequestQueueHolder` is both a parameter type of `RequestManager`'s constructor above
        // and a class with its own `Context` constructor here.
        mapClassWithInjectionNameToConstructorSet.put("com.app.nanu.communication.request.RequestQueueHolder", constructorSet);

        constructorSet = new java.util.HashSet<java.lang.String>();
        constructorSet.add("<init>:android.content.Context");
        mapClassWithInjectionNameToConstructorSet.put("com.app.nanu.user.passcode.PasscodeService", constructorSet);

        constructorSet = new java.util.HashSet<java.lang.String>();
        constructorSet.add("<init>:android.content.Context");
        mapClassWithInjectionNameToConstructorSet.put("com.app.nanu.hashtag.HashtagAdapter", constructorSet);

        constructorSet = new java.util.HashSet<java.lang.String>();
        constructorSet.add("<init>:android.content.Context");
        mapClassWithInjectionNameToConstructorSet.put("com.app.nanu.user.NotificationsAdapter", constructorSet);

        constructorSet = new java.util.HashSet<java.lang.String>();
        constructorSet.add("<init>:android.content.Context");
        // `AuthorizationHolder` appears only here and in the injection-point set. It is also the
        // type behind the `authorizationHolder` field name of `TokenServiceImpl` only in name, not
        // by any link in this code.
        mapClassWithInjectionNameToConstructorSet.put("com.app.nanu.communication.request.token.AuthorizationHolder", constructorSet);

        constructorSet = new java.util.HashSet<java.lang.String>();
        constructorSet.add("<init>:android.content.Context");
        // The last constructor entry. The constructor inner map now holds fourteen classes plus
        // any the caller had already added.
        mapClassWithInjectionNameToConstructorSet.put("com.app.nanu.utils.CurrentLocationProvider", constructorSet);

    }

	/**
	 * Adds class binary names to the caller's set, one per call. The list covers classes found in
	 * only one of the other sections, such as `PostSummaryDialog` (view fields only) and
	 * `GooglePlayServices` (a constructor only). The argument must be non-null.
	 */
	@Override
    public void fillClassesContainingInjectionPointSet(HashSet<String> classesContainingInjectionPointsSet) {
        // `HashSet.add` leaves the set unchanged for a name already present, so calling this on a
        // set that already holds some of these names is harmless.
        classesContainingInjectionPointsSet.add("com.app.nanu.user.LocationUpdateService");
        classesContainingInjectionPointsSet.add("com.app.nanu.user.UserPostsFragment");
        classesContainingInjectionPointsSet.add("com.app.nanu.dialogs.PostSummaryDialog");
        classesContainingInjectionPointsSet.add("com.app.nanu.user.passcode.ChangePasscodeVerifyFragment");
        classesContainingInjectionPointsSet.add("com.app.nanu.user.MessagesAdapter");
        classesContainingInjectionPointsSet.add("com.app.nanu.application.RoboInstaBugActivity");
        classesContainingInjectionPointsSet.add("com.app.nanu.notifications.NewDataService");
        classesContainingInjectionPointsSet.add("com.app.nanu.communication.services.hastags.HashtagEndpoint");
        classesContainingInjectionPointsSet.add("com.app.nanu.tabview.CustomListFragment");
        classesContainingInjectionPointsSet.add("com.app.nanu.user.passcode.GenericPasscodeActivity");
        classesContainingInjectionPointsSet.add("com.app.nanu.crop.ImagePickerDialog");
        classesContainingInjectionPointsSet.add("com.app.nanu.dialogs.ConfirmDialog");
        classesContainingInjectionPointsSet.add("com.app.nanu.communication.services.notifications.NotificationsEndpoint");
        classesContainingInjectionPointsSet.add("com.app.nanu.crop.CropFragment");
        classesContainingInjectionPointsSet.add("com.app.nanu.hashtag.HashtagSearchAdapter");
        classesContainingInjectionPointsSet.add("com.app.nanu.user.passcode.PasscodeService");
        classesContainingInjectionPointsSet.add("com.app.nanu.tabview.NearbyPostsFragment");
        classesContainingInjectionPointsSet.add("com.app.nanu.crop.CropConfirmFragment");
        classesContainingInjectionPointsSet.add("com.app.nanu.communication.request.token.TokenServiceImpl");
        classesContainingInjectionPointsSet.add("com.app.nanu.tabview.PostsRecyclerViewAdapter");
        classesContainingInjectionPointsSet.add("com.app.nanu.application.NanuActivity");
        classesContainingInjectionPointsSet.add("com.app.nanu.dialogs.ShareDialog");
        classesContainingInjectionPointsSet.add("com.app.nanu.user.MessagesActivity");
        classesContainingInjectionPointsSet.add("com.app.nanu.user.ReleaseEverythingDialog");
        classesContainingInjectionPointsSet.add("com.app.nanu.communication.request.RequestQueueHolder");
        classesContainingInjectionPointsSet.add("com.app.nanu.postdetails.PostDetailsActivity");
        classesContainingInjectionPointsSet.add("com.app.nanu.hashtag.HashtagAdapter");
        classesContainingInjectionPointsSet.add("com.app.nanu.dialogs.ReportPostDialogFragment");
        classesContainingInjectionPointsSet.add("com.app.nanu.MainActivity");
        classesContainingInjectionPointsSet.add("com.app.nanu.dialogs.ErrorFragmentDialog");
        classesContainingInjectionPointsSet.add("com.app.nanu.hashtag.RecentHashtagsSharedPreferences");
        classesContainingInjectionPointsSet.add("com.app.nanu.utils.ShareService");
        classesContainingInjectionPointsSet.add("com.app.nanu.user.passcode.VerifyPasscodeFragment");
        classesContainingInjectionPointsSet.add("com.app.nanu.utils.AddPostPropagationService");
        classesContainingInjectionPointsSet.add("com.app.nanu.tabview.PostsListFragment");
        // The nested class is in binary form with a dollar sign, matching the key used for it in
        // the field map.
        classesContainingInjectionPointsSet.add("com.app.nanu.chat.ChatAdapter$ChatHolder");
        classesContainingInjectionPointsSet.add("com.app.nanu.communication.services.messages.MessagesEndpoint");
        classesContainingInjectionPointsSet.add("com.app.nanu.post.add.AddPostActivity");
        classesContainingInjectionPointsSet.add("com.app.nanu.notifications.WebSocketService");
        classesContainingInjectionPointsSet.add("com.app.nanu.user.settings.SettingsSharedPreferences");
        classesContainingInjectionPointsSet.add("com.app.nanu.user.NotificationsFragment");
        classesContainingInjectionPointsSet.add("com.app.nanu.communication.services.posts.PostsEndpoint");
        classesContainingInjectionPointsSet.add("com.app.nanu.NanuApplication");
        classesContainingInjectionPointsSet.add("com.app.nanu.utils.LanguageService");
        // `AuthorizationHolder` is listed for its injected constructor, the only entry it has
        // elsewhere in this class.
        classesContainingInjectionPointsSet.add("com.app.nanu.communication.request.token.AuthorizationHolder");
        classesContainingInjectionPointsSet.add("com.app.nanu.communication.EndPointUrls");
        classesContainingInjectionPointsSet.add("com.app.nanu.utils.CurrentLocationProvider");
        classesContainingInjectionPointsSet.add("com.app.nanu.communication.services.auth.AuthEndpoint");
        classesContainingInjectionPointsSet.add("com.app.nanu.user.passcode.CreatePasscodeFragment");
        classesContainingInjectionPointsSet.add("com.app.nanu.dialogs.FirstPostDialog");
        classesContainingInjectionPointsSet.add("com.app.nanu.chat.ChatActivity");
        classesContainingInjectionPointsSet.add("com.app.nanu.communication.request.RequestManager");
        classesContainingInjectionPointsSet.add("com.app.nanu.communication.services.comments.CommentsEndpoint");
        classesContainingInjectionPointsSet.add("com.app.nanu.utils.GooglePlayServices");
        classesContainingInjectionPointsSet.add("com.app.nanu.hashtag.HashtagScreenFragment");
        classesContainingInjectionPointsSet.add("com.app.nanu.notifications.management.NotificationsHelper");
        classesContainingInjectionPointsSet.add("com.app.nanu.postdetails.CommentsAdapter");
        // `WebViewActivity` is here because of its three view fields in the `InjectView` map.
        classesContainingInjectionPointsSet.add("com.app.nanu.user.WebViewActivity");
        classesContainingInjectionPointsSet.add("com.app.nanu.user.passcode.NewPasscodeFragment");
        classesContainingInjectionPointsSet.add("com.app.nanu.user.NotificationsAdapter");
        classesContainingInjectionPointsSet.add("com.app.nanu.crop.CropActivity");
        classesContainingInjectionPointsSet.add("com.app.nanu.hashtag.HashtagMainFragment");
        // The last name in the set. The method adds names and never removes any, so whatever the
        // caller's set held before remains.
        classesContainingInjectionPointsSet.add("com.app.nanu.dialogs.ChatImageDialog");
    }

    /**
     * Adds fully qualified type names to the caller's set. It mixes framework widget classes such
     * as `TextView` and `Toolbar`, injected service classes, and every parameter type named in the
     * `Observes` and constructor descriptors above, such as `OnDestroyEvent`, `Context`,
     * `Activity` and `RequestQueueHolder`. The argument must be non-null.
     */
    @Override
    public void fillBindableClasses(HashSet<String> injectedClasses) {
        // The order of the `add` calls has no effect, since a `HashSet` keeps no order and ignores
        // repeated names.
        injectedClasses.add("com.app.nanu.communication.services.notifications.response.NotificationChatResponse");
        injectedClasses.add("android.widget.LinearLayout");
        injectedClasses.add("android.widget.ImageView");
        injectedClasses.add("android.widget.FrameLayout");
        injectedClasses.add("com.app.nanu.user.MessagesAdapter");
        injectedClasses.add("com.app.nanu.communication.services.messages.response.Message");
        injectedClasses.add("com.app.nanu.notifications.NewDataService");
        // Library types such as `roboguice.inject.ContentViewListener` and
        // `roboguice.event.EventManager` are listed alongside the app's own classes, by the same
        // naming rule.
        injectedClasses.add("roboguice.inject.ContentViewListener");
        injectedClasses.add("com.app.nanu.communication.services.hastags.HashtagEndpoint");
        injectedClasses.add("com.app.nanu.customviews.SwipeToRefreshLayout");
        injectedClasses.add("com.app.nanu.communication.services.notifications.NotificationsEndpoint");
        injectedClasses.add("com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView");
        injectedClasses.add("android.widget.CheckBox");
        injectedClasses.add("com.app.nanu.hashtag.HashtagSearchAdapter");
        injectedClasses.add("com.app.nanu.user.passcode.PasscodeService");
        injectedClasses.add("com.scopely.fontain.views.FontEditText");
        // Nested event classes use the dollar-sign binary form here too, matching how they appear
        // after the colon in the `Observes` descriptors.
        injectedClasses.add("com.app.nanu.notifications.WebSocketService$NewPostReceived");
        injectedClasses.add("android.view.View");
        injectedClasses.add("android.widget.Button");
        injectedClasses.add("android.webkit.WebView");
        injectedClasses.add("com.app.nanu.communication.request.token.TokenServiceImpl");
        injectedClasses.add("com.app.nanu.tabview.PostsRecyclerViewAdapter");
        injectedClasses.add("com.app.nanu.notifications.WebSocketService$NewNotificationReceived");
        injectedClasses.add("com.app.nanu.communication.mapping.CustomObjectMapper");
        injectedClasses.add("roboguice.event.EventManager");
        injectedClasses.add("android.widget.TextView");
        injectedClasses.add("com.app.nanu.communication.request.RequestQueueHolder");
        injectedClasses.add("com.app.nanu.hashtag.HashtagAdapter");
        injectedClasses.add("com.app.nanu.customviews.SquareLayout");
        injectedClasses.add("com.app.nanu.hashtag.RecentHashtagsSharedPreferences");
        injectedClasses.add("com.app.nanu.customviews.SwipeToDismissLayout");
        // `Context` and `Activity` (added near the end) are the constructor parameter types used
        // throughout the constructor index, and both are present here.
        injectedClasses.add("android.content.Context");
        injectedClasses.add("com.app.nanu.utils.ShareService");
        injectedClasses.add("com.app.nanu.communication.services.notifications.response.NotificationHashtagResponse");
        injectedClasses.add("com.app.nanu.customviews.BlurredBackground");
        injectedClasses.add("com.app.nanu.utils.AddPostPropagationService");
        injectedClasses.add("com.app.nanu.user.ReleaseEverythingDialog$TokenReleasedEvent");
        injectedClasses.add("com.app.nanu.communication.services.messages.MessagesEndpoint");
        injectedClasses.add("com.app.nanu.customviews.BlueDotRadioButton");
        injectedClasses.add("com.app.nanu.utils.AddPostPropagationService$OnNewPost");
        injectedClasses.add("android.widget.RadioGroup");
        injectedClasses.add("com.app.nanu.notifications.WebSocketService");
        injectedClasses.add("com.app.nanu.user.settings.SettingsSharedPreferences");
        injectedClasses.add("com.app.nanu.communication.services.posts.PostsEndpoint");
        injectedClasses.add("com.app.nanu.customviews.TouchImageView");
        injectedClasses.add("me.philio.pinentry.PinEntryView");
        injectedClasses.add("com.app.nanu.communication.request.token.AuthorizationHolder");
        injectedClasses.add("com.app.nanu.communication.EndPointUrls");
        injectedClasses.add("com.app.nanu.utils.CurrentLocationProvider");
        injectedClasses.add("com.app.nanu.communication.services.auth.AuthEndpoint");
        injectedClasses.add("com.app.nanu.customviews.DragableView");
        injectedClasses.add("android.support.v4.widget.DrawerLayout");
        injectedClasses.add("android.support.v4.widget.SwipeRefreshLayout");
        injectedClasses.add("roboguice.activity.event.OnActivityResultEvent");
        injectedClasses.add("com.app.nanu.communication.request.RequestManager");
        injectedClasses.add("com.app.nanu.communication.services.comments.CommentsEndpoint");
        injectedClasses.add("com.app.nanu.utils.GooglePlayServices");
        injectedClasses.add("com.app.nanu.communication.services.notifications.response.NotificationPostResponse");
        injectedClasses.add("com.app.nanu.customviews.SwipeAddPostLayout");
        injectedClasses.add("com.app.nanu.notifications.management.NotificationsHelper");
        injectedClasses.add("com.app.nanu.postdetails.CommentsAdapter");
        injectedClasses.add("android.support.v7.widget.RecyclerView");
        injectedClasses.add("android.support.v7.widget.Toolbar");
        // `TokenService` and `TokenServiceImpl` (added earlier) are separate entries; the set
        // records names only, not which class implements which.
        injectedClasses.add("com.app.nanu.communication.request.token.TokenService");
        injectedClasses.add("com.app.nanu.tabview.ViewPagerCustomDuration");
        injectedClasses.add("roboguice.context.event.OnStartEvent");
        injectedClasses.add("roboguice.context.event.OnDestroyEvent");
        injectedClasses.add("com.app.nanu.user.NotificationsAdapter");
        injectedClasses.add("com.app.nanu.tabview.PagerSlidingTabStrip");
        injectedClasses.add("com.app.nanu.user.passcode.PasscodeService$AttemptsIncremented");
        injectedClasses.add("com.app.nanu.customviews.CustomSendButton");
        injectedClasses.add("android.app.Activity");
        injectedClasses.add("android.widget.EditText");
        // The two `FragmentManager` names depend on static flags in
        // `roboguice.fragment.FragmentUtil`, read each time this method runs. When `hasNative` is
        // true, the `android.app.FragmentManager` name is added.
        if(roboguice.fragment.FragmentUtil.hasNative) {
            injectedClasses.add("android.app.FragmentManager");

        }
        // This check is independent of the one above. Depending on the two flags, both names,
        // either one, or neither can end up in the set.
        if(roboguice.fragment.FragmentUtil.hasSupport) {
            injectedClasses.add("android.support.v4.app.FragmentManager");
        }
    }
}
