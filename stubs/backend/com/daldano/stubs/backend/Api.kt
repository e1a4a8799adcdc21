/*
 * Stands in for the two REST APIs the app calls: the chapter API (ApiUtils.BASE_URL, served
 * here under /public/api/) and the chapter-owner API (BASE_OWNER_URL, served under /api/: adds,
 * partner/list and configuration). Each route does the work the app expects of it against the
 * Store and answers in the contract's envelope, always as HTTP 200 because the app reads only
 * the body.
 */
package com.daldano.stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

class Api(private val mStore: Store, private val mBaseUrl: () -> String) {

    /** Takes the full request path and picks the API from its prefix. */
    fun handle(request: Request): JsonObject = when {
        request.path.startsWith(CHAPTER_PATH) -> chapter(request.path.removePrefix(CHAPTER_PATH).trimEnd('/'), request)
        request.path.startsWith(OWNER_PATH) -> owner(request.path.removePrefix(OWNER_PATH).trimEnd('/'), request)
        else -> fail(404, "Not found.")
    }

    private fun owner(route: String, request: Request): JsonObject = when (route) {
        "configuration" -> ok(mStore.ownerConfiguration.deepCopy())
        // Both owner lists are per chapter, told apart by the key; only this chapter's key is
        // known here. partner/list is not checked for a token: the app sends the chapter's
        // token to the owner host, and guests (who have none) open the partner screen too.
        "adds" -> if (!knownKey(request)) fail(422, "Invalid key.") else ok(JsonArray().apply {
            mStore.table("adverts").forEach { add(it.deepCopy()) }
        })
        "partner/list" -> if (!knownKey(request)) fail(422, "Invalid key.") else
            ok(page(request, search(mStore.table("partners"), request, "title")))
        else -> fail(404, "Not found.")
    }

    private fun knownKey(request: Request) = request.field("key") == ADVERTISEMENT_KEY

    private fun chapter(route: String, request: Request): JsonObject {
        if (route !in PUBLIC_ROUTES) {
            val mMe = mStore.memberForToken(request.bearerToken) ?: return fail(401, "Unauthenticated.")
            return member(route, request, mMe)
        }
        return when (route) {
            "register" -> register(request)
            "login" -> login(request)
            "forget-password" -> {
                val mEmail = request.field("email").trim()
                if (mStore.memberByEmail(mEmail) == null) {
                    fail(422, "We can't find a user with that email address.")
                } else {
                    mStore.passwordResets.add(mEmail)
                    ok(scalar("We have emailed your password reset link!"), 201)
                }
            }
            "register-guest" -> {
                // The device id is what a guest is known by, so a registration without one is refused.
                if (request.field("device_id").isBlank()) return fail(422, "The device id field is required.")
                val mGuest = JsonObject().apply {
                    addProperty("id", mStore.guests.size + 1)
                    addProperty("device_type", request.field("device_type"))
                    addProperty("device_token", request.field("device_token"))
                    addProperty("device_id", request.field("device_id"))
                    addProperty("created_at", Store.now())
                }
                mStore.guests.add(mGuest)
                ok(mGuest.deepCopy())
            }
            "guest-users/list" -> ok(page(request, search(mStore.table("guest_features"), request)))
            "guest-message/list" -> ok(page(request, search(mStore.table("guest_messages"), request)))
            "guest-message" -> byId(mStore.table("guest_messages"), request.field("id"), "Message not found.")
            "contact/store", "user-contact/store" -> contact(route, request)
            else -> fail(404, "Not found.")
        }
    }

    private fun member(route: String, request: Request, me: JsonObject): JsonObject {
        val mMyId = me.get("id").asInt
        return when (route) {
            "logout" -> {
                mStore.tokens.remove(request.bearerToken)
                me.addProperty("is_login", "0")
                ok(scalar("Successfully logged out."))
            }
            "user/get" -> if (request.method == "GET") ok(mStore.memberJson(me)) else {
                val mOther = mStore.member(request.intField("user_id")) ?: return fail(422, "The selected user id is invalid.")
                ok(mStore.otherProfileJson(mOther))
            }
            "user/update/password" -> {
                val mPassword = request.field("password")
                when {
                    mPassword.isEmpty() -> fail(422, "The password field is required.")
                    mPassword != request.field("password_confirmation") -> fail(422, "The password confirmation does not match.")
                    else -> {
                        me.addProperty("password", mPassword)
                        me.addProperty("updated_at", Store.now())
                        ok(scalar("Password updated successfully."), 201)
                    }
                }
            }
            "user/update" -> updateProfile(request, me)
            "notify" -> {
                val mOn = me.get("is_notify")?.asString == "0"
                me.addProperty("is_notify", if (mOn) "1" else "0")
                ok(scalar(if (mOn) "Notifications turned on." else "Notifications turned off."))
            }
            "configuration" -> ok(mStore.configuration.deepCopy())
            "social" -> ok(JsonArray().apply { mStore.table("social_links").forEach { add(it.deepCopy()) } })
            "getDirectories" -> ok(page(request, search(mStore.table("directories"), request)))
            "getAlphaLinks" -> ok(page(request, search(mStore.table("alpha_links"), request)))
            "document/categories" -> ok(page(request, search(mStore.table("document_categories"), request)))
            "documents" -> {
                val mCategory = request.intField("category_id")
                val mRows = mStore.table("documents").filter { mCategory == null || it.get("document_category_id").asInt == mCategory }
                ok(page(request, search(mRows, request)))
            }
            "document" -> byId(mStore.table("documents"), request.field("id"), "Document not found.")
            "message/list" -> ok(page(request, search(mStore.table("messages"), request)))
            "message" -> byId(mStore.table("messages"), request.field("id"), "Message not found.")
            "news/list" -> ok(page(request, search(mStore.table("news"), request).map { newsJson(it) }))
            "news" -> ok(newsJson(find(mStore.table("news"), request.field("id")) ?: return fail(404, "News not found.")))
            "donations" -> ok(page(request, search(mStore.table("donations"), request)))
            "donation-links" -> ok(page(request, search(mStore.table("donation_links"), request)))
            // Card payment is a billing service that isn't rebuilt here, so a charge is refused
            // the way a failed charge would be.
            "charge-donation" -> fail(422, "Card payments are not available.")
            "events" -> events(request)
            "event" -> {
                val mEvent = find(mStore.table("events"), request.field("id")) ?: return fail(404, "Event not found.")
                val mIds = mStore.attendees[mEvent.get("id").asInt].orEmpty()
                ok(mEvent.deepCopy().apply {
                    addProperty("attendees", mMyId in mIds)
                    addProperty("attendees_cnt", mIds.size)
                })
            }
            "event/attend" -> {
                val mEvent = find(mStore.table("events"), request.field("event_id")) ?: return fail(422, "The selected event id is invalid.")
                val mIds = mStore.attendees.getOrPut(mEvent.get("id").asInt) { ArrayList() }
                if (mMyId in mIds) return fail(422, "You are already attending this event.")
                mIds.add(mMyId)
                ok(scalar("You are attending " + mEvent.get("name").asString + "."), 201)
            }
            "event/attendies" -> {
                val mEventId = find(mStore.table("events"), request.field("event_id"))?.get("id")?.asInt
                    ?: return fail(422, "The selected event id is invalid.")
                val mRows = mStore.attendees[mEventId].orEmpty().mapIndexedNotNull { i, id ->
                    val mUser = mStore.member(id) ?: return@mapIndexedNotNull null
                    JsonObject().apply {
                        addProperty("id", i + 1)
                        addProperty("event_id", mEventId)
                        addProperty("user_id", id)
                        add("user", JsonObject().apply {
                            addProperty("id", id)
                            add("name", mUser.get("name"))
                            add("profile_image", mUser.get("profile_image") ?: JsonNull.INSTANCE)
                        })
                    }
                }
                ok(page(request, mRows))
            }
            "event/attended" -> attended(request, me)
            "user/chat" -> when (request.field("type")) {
                "all" -> ok(page(request, newestFirst(mStore.chat.filter { isGroup(it) && it.get("reply_id").asInt == 0 })))
                "attachment" -> ok(page(request, newestFirst(mStore.chat.filter { isGroup(it) && it.get("type").asString == "attachment" })))
                else -> fail(422, "The selected type is invalid.")
            }
            "user/chat/reply" -> {
                val mParent = mStore.chatById(request.intField("id")) ?: return fail(422, "The selected id is invalid.")
                val mReplies = newestFirst(mStore.chat.filter { it.get("reply_id").asInt == mParent.get("id").asInt })
                ok(JsonObject().apply {
                    add("message", mParent.deepCopy())
                    add("reply", page(request, mReplies))
                })
            }
            "user/chat/receiver/reply/list" -> {
                // One row per peer: the latest message between the caller and that peer.
                val mLatest = LinkedHashMap<Int, JsonObject>()
                for (row in newestFirst(mStore.chat.filter { !isGroup(it) && it.get("reply_id").asInt == 0 })) {
                    val mSender = row.get("sender_id").asInt
                    val mReceiver = row.get("receiver_id").asInt
                    if (mSender != mMyId && mReceiver != mMyId) continue
                    mLatest.putIfAbsent(if (mSender == mMyId) mReceiver else mSender, row)
                }
                // Paged like the other lists; the inbox loads more by asking for a larger limit
                // of page 1 and shows the reply as its whole list.
                ok(page(request, mLatest.values.toList()))
            }
            "user/chat/receiver/reply" -> {
                val mPeer = request.intField("receiver_id") ?: return fail(422, "The receiver id field is required.")
                ok(page(request, newestFirst(mStore.chat.filter { between(it, mMyId, mPeer) })))
            }
            "user/chat/reply/read" -> {
                val mPeer = request.intField("receiver_id") ?: return fail(422, "The receiver id field is required.")
                var mCount = 0
                for (row in mStore.chat) {
                    if (row.get("sender_id").asInt == mPeer && row.get("receiver_id").asInt == mMyId && row.get("is_read").asString != "1") {
                        row.addProperty("is_read", "1")
                        mCount++
                    }
                }
                ok(JsonObject().apply { addProperty("updated", mCount) })
            }
            "user/chat/upload-media" -> {
                val mFile = request.files["media"] ?: return fail(422, "The media field is required.")
                ok(JsonObject().apply { addProperty("media", mStore.storeUpload("chat", mFile)) })
            }
            else -> fail(404, "Not found.")
        }
    }

    private fun register(request: Request): JsonObject {
        val mEmail = request.field("email").trim()
        val mError = when {
            request.field("name").isBlank() -> "The name field is required."
            mEmail.isEmpty() -> "The email field is required."
            !EMAIL.matches(mEmail) -> "The email must be a valid email address."
            request.field("password").isEmpty() -> "The password field is required."
            request.field("password") != request.field("c_password") -> "The c password and password must match."
            mStore.memberByEmail(mEmail) != null ||
                mStore.registrations.any { it.get("email").asString.equals(mEmail, ignoreCase = true) } ->
                "The email has already been taken."
            else -> null
        }
        // The app tells a refusal by status false inside a code-200 body.
        if (mError != null) return fail(200, mError)
        mStore.registrations.add(JsonObject().apply {
            addProperty("id", mStore.registrations.size + 1)
            addProperty("name", request.field("name").trim())
            addProperty("email", mEmail)
            addProperty("password", request.field("password"))
            addProperty("alpha_id", request.field("alpha_id"))
            addProperty("device_token", request.field("device_token"))
            addProperty("device_id", request.field("device_id"))
            addProperty("device_type", request.field("device_type"))
            addProperty("created_at", Store.now())
        })
        return ok(null)
    }

    private fun login(request: Request): JsonObject {
        if (request.field("email").isBlank()) return fail(200, "The email field is required.")
        if (request.field("password").isEmpty()) return fail(200, "The password field is required.")
        val mMember = mStore.memberByEmail(request.field("email"))
        if (mMember == null || mMember.get("password").asString != request.field("password")) {
            return fail(200, "Wrong Username or Password")
        }
        mMember.addProperty("is_login", "1")
        return ok(JsonObject().apply {
            addProperty("token", mStore.newToken(mMember.get("id").asInt))
            add("user", mStore.memberJson(mMember))
        })
    }

    /** Both multipart forms (with and without profile_image) land here. */
    private fun updateProfile(request: Request, me: JsonObject): JsonObject {
        if (request.fields["name"]?.isBlank() == true) return fail(422, "The name field is required.")
        for (key in PROFILE_FIELDS) request.fields[key]?.let { me.addProperty(key, it) }
        request.files["profile_image"]?.let { me.addProperty("profile_image", mStore.storeUpload("profile", it)) }
        me.addProperty("updated_at", Store.now())
        return ok(JsonObject().apply { add("user", mStore.memberJson(me)) }, 201)
    }

    private fun contact(route: String, request: Request): JsonObject {
        for (key in listOf("name", "email", "phone", "message")) {
            // The app shows data.toString() when a contact is refused, so the reason goes in data.
            if (request.field(key).isBlank()) return envelope(false, 422, JsonPrimitive("The $key field is required."))
        }
        val mContact = JsonObject().apply {
            addProperty("id", mStore.contacts.size + 1)
            addProperty("source", route)
            for (key in listOf("name", "email", "phone", "message")) addProperty(key, request.field(key).trim())
            addProperty("created_at", Store.now())
        }
        mStore.contacts.add(mContact)
        return ok(mContact.deepCopy())
    }

    private fun events(request: Request): JsonObject {
        val mToday = Store.today()
        val mAll = mStore.table("events")
        // Dates are yyyy-MM-dd, so text order is date order.
        val mRows = when (request.field("order_by")) {
            ORDER_BY_UPCOMING -> mAll.filter { it.get("date").asString >= mToday }.sortedBy { it.get("date").asString + it.get("from_time").asString }
            ORDER_BY_PAST -> mAll.filter { it.get("date").asString < mToday }.sortedByDescending { it.get("date").asString + it.get("from_time").asString }
            else -> mAll.sortedBy { it.get("date").asString + it.get("from_time").asString }
        }.map { event -> event.deepCopy().apply { addProperty("attendees_cnt", mStore.attendees[get("id").asInt].orEmpty().size) } }
        return ok(page(request, search(mRows, request)))
    }

    /**
     * A scan at the door: the scanned member is checked in to today's event, or failing that the
     * next one to come (or the latest past one), and counted among its attendees.
     */
    private fun attended(request: Request, me: JsonObject): JsonObject {
        val mUser = mStore.member(request.intField("user_id")) ?: return fail(422, "The selected user id is invalid.")
        val mToday = Store.today()
        val mEvents = mStore.table("events")
        val mEvent = mEvents.filter { it.get("date").asString >= mToday }.minByOrNull { it.get("date").asString }
            ?: mEvents.maxByOrNull { it.get("date").asString } ?: return fail(422, "There is no event to check in to.")
        val mEventId = mEvent.get("id").asInt
        val mUserId = mUser.get("id").asInt
        val mName = mUser.get("name").asString
        if (mStore.attended.any { it.get("user_id").asInt == mUserId && it.get("event_id").asInt == mEventId }) {
            return fail(422, "$mName has already been checked in to " + mEvent.get("name").asString + ".")
        }
        mStore.attended.add(JsonObject().apply {
            addProperty("user_id", mUserId)
            addProperty("event_id", mEventId)
            addProperty("scanned_by", me.get("id").asInt)
            addProperty("created_at", Store.now())
        })
        val mIds = mStore.attendees.getOrPut(mEventId) { ArrayList() }
        if (mUserId !in mIds) mIds.add(mUserId)
        return ok(JsonObject().apply {
            addProperty("message", "$mName has been checked in to " + mEvent.get("name").asString + ".")
        }, 201)
    }

    /**
     * The news detail class has no @SerializedName, and the list items reuse it, so the
     * multi-word keys go out as its Kotlin names (createdAt, fromTime, toTime) beside the
     * snake_case ones.
     */
    private fun newsJson(news: JsonObject): JsonObject = news.deepCopy().apply {
        add("createdAt", news.get("created_at") ?: JsonNull.INSTANCE)
        add("fromTime", news.get("from_time") ?: JsonNull.INSTANCE)
        add("toTime", news.get("to_time") ?: JsonNull.INSTANCE)
    }

    private fun byId(rows: List<JsonObject>, id: String, missing: String): JsonObject =
        find(rows, id)?.let { ok(it.deepCopy()) } ?: fail(404, missing)

    private fun find(rows: List<JsonObject>, id: String): JsonObject? {
        val mId = id.trim().toIntOrNull() ?: return null
        return rows.firstOrNull { it.get("id").asInt == mId }
    }

    private fun search(rows: List<JsonObject>, request: Request, key: String = "name"): List<JsonObject> {
        val mSearch = request.field("search").trim()
        if (mSearch.isEmpty()) return rows
        return rows.filter { Store.textOf(it.get(key)).contains(mSearch, ignoreCase = true) }
    }

    /**
     * A Laravel paginator over rows, by the limit and page fields. Calls that send no limit
     * (gallery, attendees) get DEFAULT_LIMIT rows a page.
     */
    private fun page(request: Request, rows: List<JsonObject>, mPage: Int = request.intField("page")?.takeIf { it > 0 } ?: 1): JsonObject {
        val mLimit = request.intField("limit")?.takeIf { it > 0 } ?: DEFAULT_LIMIT
        val mLast = maxOf(1, (rows.size + mLimit - 1) / mLimit)
        val mFrom = minOf((mPage - 1).toLong() * mLimit, rows.size.toLong()).toInt()
        val mTo = minOf(mFrom + mLimit, rows.size)
        val mPath = mBaseUrl() + request.path.removePrefix("/")
        return JsonObject().apply {
            addProperty("current_page", mPage)
            add("data", JsonArray().apply { rows.subList(mFrom, mTo).forEach { add(it.deepCopy()) } })
            addProperty("first_page_url", "$mPath?page=1")
            if (mTo > mFrom) addProperty("from", mFrom + 1) else add("from", JsonNull.INSTANCE)
            addProperty("last_page", mLast)
            addProperty("last_page_url", "$mPath?page=$mLast")
            if (mPage < mLast) addProperty("next_page_url", "$mPath?page=${mPage + 1}") else add("next_page_url", JsonNull.INSTANCE)
            addProperty("path", mPath)
            addProperty("per_page", mLimit)
            if (mPage > 1) addProperty("prev_page_url", "$mPath?page=${mPage - 1}") else add("prev_page_url", JsonNull.INSTANCE)
            if (mTo > mFrom) addProperty("to", mTo) else add("to", JsonNull.INSTANCE)
            addProperty("total", rows.size)
        }
    }

    private fun isGroup(row: JsonObject) = row.get("receiver_id").asInt == 0

    private fun between(row: JsonObject, me: Int, peer: Int): Boolean {
        val mSender = row.get("sender_id").asInt
        val mReceiver = row.get("receiver_id").asInt
        return (mSender == me && mReceiver == peer) || (mSender == peer && mReceiver == me)
    }

    /** Ids grow with time, so the highest id is the newest message. */
    private fun newestFirst(rows: List<JsonObject>) = rows.sortedByDescending { it.get("id").asInt }

    companion object {
        const val CHAPTER_PATH = "/public/api/"
        const val OWNER_PATH = "/api/"
        const val ADVERTISEMENT_KEY = "daldano-chapter"
        const val ORDER_BY_UPCOMING = "upcoming"
        const val ORDER_BY_PAST = "past"
        const val DEFAULT_LIMIT = 100

        /** Chapter routes the app calls without a token (sign-in, guest mode, contact). */
        val PUBLIC_ROUTES = setOf("register", "login", "forget-password", "register-guest", "guest-users/list",
            "guest-message/list", "guest-message", "contact/store", "user-contact/store")

        val PROFILE_FIELDS = listOf("name", "dob", "alpha_id", "mobile", "city", "state", "website", "description",
            "job_title", "university_college_attended", "place_of_employment")

        private val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")

        fun ok(data: JsonElement?, code: Int = 200): JsonObject = envelope(true, code, data)

        /** The contract's single error shape: error.error_message.message is a list of texts. */
        fun fail(code: Int, vararg messages: String): JsonObject = envelope(false, code, null).apply {
            add("error", JsonObject().apply {
                add("error_message", JsonObject().apply {
                    add("message", JsonArray().apply { messages.forEach { add(it) } })
                })
            })
        }

        fun envelope(status: Boolean, code: Int, data: JsonElement?): JsonObject = JsonObject().apply {
            addProperty("status", status)
            addProperty("code", code)
            if (data != null) add("data", data)
        }

        /** Laravel sends a bare string payload as {"scalar": text}; NotificationResponse reads it so. */
        fun scalar(text: String): JsonObject = JsonObject().apply { addProperty("scalar", text) }
    }
}
