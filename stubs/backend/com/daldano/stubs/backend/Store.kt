/*
 * Stands in for the chapter backend's database (members, roles, content tables, chat history,
 * uploaded files): everything lives in memory, seeded from stubs/backend/seed.json, and every
 * change a call makes stays here for later calls and for tests to look at.
 */
package com.daldano.stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID

/**
 * Callers lock the store itself (synchronized(store)) around each request and each socket
 * frame, so the lists below are plain collections.
 */
class Store(seed: JsonObject) {

    /** Member rows as seeded: the User keys plus "password" and "role_id", which never go out. */
    val members: MutableList<JsonObject> = rows(seed, "members")
    val roles: MutableList<JsonObject> = rows(seed, "roles")
    val permissions: MutableList<JsonObject> = rows(seed, "permissions")

    /** Bearer token to member id; login adds one, logout removes it. */
    val tokens = LinkedHashMap<String, Int>()
    /** Account requests from register, waiting for the chapter to approve them (they can't log in). */
    val registrations: MutableList<JsonObject> = rows(seed, "registrations")
    val passwordResets = ArrayList<String>()
    /** Messages from contact/store and user-contact/store, each with its "source" path. */
    val contacts = ArrayList<JsonObject>()
    /** Devices that called register-guest. */
    val guests = ArrayList<JsonObject>()
    /** Event id to the ids of members attending it, in the order they joined. */
    val attendees = LinkedHashMap<Int, MutableList<Int>>()
    /** Check-ins recorded by event/attended: user_id, event_id, scanned_by, created_at. */
    val attended = ArrayList<JsonObject>()
    /** Every chat message (group posts, replies, one-to-one), oldest first, in the DataItem keys. */
    val chat = ArrayList<JsonObject>()
    /** Uploaded files by their stored name (chat media and profile images). */
    val uploads = LinkedHashMap<String, UploadedFile>()

    val configuration: JsonObject = seed.getAsJsonObject("configuration") ?: JsonObject()
    val ownerConfiguration: JsonObject = seed.getAsJsonObject("owner_configuration") ?: JsonObject()

    private val mTables = HashMap<String, MutableList<JsonObject>>()

    init {
        for (name in TABLES) mTables[name] = rows(seed, name)
        // The seed lists each event's attendees inside the event; they are kept apart here so
        // the event rows go out unchanged.
        for (event in table("events")) {
            val mIds = ArrayList<Int>()
            event.remove("attendees")?.takeIf { it.isJsonArray }?.asJsonArray?.forEach { mIds.add(it.asInt) }
            attendees[event.get("id").asInt] = mIds
        }
        for (row in rows(seed, "chat")) {
            chat.add(fillChat(row))
        }
        for (message in chat) {
            val mParent = chatById(intOf(message.get("reply_id")))
            if (mParent != null) mParent.addProperty("reply_count", intOf(mParent.get("reply_count"))!! + 1)
        }
    }

    /** A content table from the seed, by its seed name (see TABLES). */
    fun table(name: String): MutableList<JsonObject> = mTables.getOrPut(name) { ArrayList() }

    fun member(id: Int?): JsonObject? = members.firstOrNull { it.get("id").asInt == id }

    fun memberByEmail(email: String): JsonObject? =
        members.firstOrNull { it.get("email").asString.equals(email.trim(), ignoreCase = true) }

    fun memberForToken(token: String?): JsonObject? = token?.let { member(tokens[it]) }

    fun newToken(memberId: Int): String {
        val mToken = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "").take(8)
        tokens[mToken] = memberId
        return mToken
    }

    /**
     * The member as login, user/get and user/update send it (the contract's User): no password,
     * and the role expanded with its permissions.
     */
    fun memberJson(member: JsonObject): JsonObject {
        val mJson = member.deepCopy()
        mJson.remove("password")
        val mRoleId = mJson.remove("role_id")?.asInt
        mJson.add("role", roleJson(mRoleId))
        return mJson
    }

    /**
     * The other-member profile (POST user/get) reads otherUserProfile.Data, which spells the job
     * key "job " (with a trailing space) and the college key "university"; both are added beside
     * the member's own keys.
     */
    fun otherProfileJson(member: JsonObject): JsonObject {
        val mJson = memberJson(member)
        mJson.add("job ", member.get("job_title") ?: JsonNull.INSTANCE)
        mJson.add("university", member.get("university_college_attended") ?: JsonNull.INSTANCE)
        return mJson
    }

    private fun roleJson(roleId: Int?): JsonElement {
        val mRole = roles.firstOrNull { it.get("id").asInt == roleId } ?: return JsonNull.INSTANCE
        val mPermissions = JsonArray()
        for (id in mRole.getAsJsonArray("permission")) {
            val mPermission = permissions.firstOrNull { it.get("id").asInt == id.asInt } ?: continue
            mPermissions.add(mPermission.deepCopy())
        }
        return JsonObject().apply {
            addProperty("id", mRole.get("id").asInt)
            addProperty("name", mRole.get("name").asString)
            add("permission", mPermissions)
        }
    }

    fun chatById(id: Int?): JsonObject? = if (id == null || id == 0) null else chat.firstOrNull { it.get("id").asInt == id }

    /**
     * Stores one message that came in on the socket and returns the stored row, which is what
     * gets broadcast. The app sends receiver_id as 0, "" or "<id>" and reply_id as "0", "" or
     * "<id>" (or not at all), so each is read as a number with "" meaning 0; the app's socket
     * reader throws on "" in a number field.
     */
    fun addChat(incoming: JsonObject): JsonObject {
        val mRow = JsonObject()
        mRow.addProperty("id", (chat.maxOfOrNull { it.get("id").asInt } ?: 0) + 1)
        mRow.addProperty("sender_id", intOf(incoming.get("sender_id")) ?: 0)
        mRow.addProperty("receiver_id", intOf(incoming.get("receiver_id")) ?: 0)
        mRow.addProperty("reply_id", intOf(incoming.get("reply_id")) ?: 0)
        val mAttachment = textOf(incoming.get("attachment"))
        mRow.addProperty("type", textOf(incoming.get("type")).ifEmpty { if (mAttachment.isEmpty()) "text" else "attachment" })
        mRow.addProperty("message", textOf(incoming.get("message")))
        mRow.addProperty("attachment", mAttachment)
        mRow.add("local_message_id", incoming.get("local_message_id") ?: JsonNull.INSTANCE)
        mRow.addProperty("sender_name", textOf(incoming.get("sender_name")))
        mRow.addProperty("created_at", now())
        val mStored = fillChat(mRow)
        chat.add(mStored)
        val mParent = chatById(mStored.get("reply_id").asInt)
        if (mParent != null) mParent.addProperty("reply_count", mParent.get("reply_count").asInt + 1)
        return mStored
    }

    /**
     * Completes a chat row with the keys the app reads: names and images come from the member
     * store (a sender the store doesn't know keeps the name it sent), a group message has no
     * receiver name or image.
     */
    private fun fillChat(row: JsonObject): JsonObject {
        val mSender = member(intOf(row.get("sender_id")))
        val mReceiverId = intOf(row.get("receiver_id")) ?: 0
        val mReceiver = member(mReceiverId)
        val mAttachment = textOf(row.get("attachment"))
        return JsonObject().apply {
            addProperty("id", intOf(row.get("id")))
            addProperty("message_id", textOf(row.get("message_id")).ifEmpty { UUID.randomUUID().toString() })
            add("local_message_id", row.get("local_message_id") ?: JsonNull.INSTANCE)
            addProperty("sender_id", intOf(row.get("sender_id")) ?: 0)
            addProperty("receiver_id", mReceiverId)
            addProperty("reply_id", intOf(row.get("reply_id")) ?: 0)
            addProperty("reply_count", 0)
            addProperty("is_read", textOf(row.get("is_read")).ifEmpty { "0" })
            addProperty("type", textOf(row.get("type")).ifEmpty { if (mAttachment.isEmpty()) "text" else "attachment" })
            addProperty("message", textOf(row.get("message")))
            addProperty("attachment", mAttachment)
            addProperty("sender_name", mSender?.get("name")?.asString ?: textOf(row.get("sender_name")))
            addProperty("sender_image", mSender?.let { textOf(it.get("profile_image")) } ?: "")
            addProperty("receiver_name", mReceiver?.get("name")?.asString ?: "")
            addProperty("receiver_image", mReceiver?.let { textOf(it.get("profile_image")) } ?: "")
            addProperty("created_at", textOf(row.get("created_at")).ifEmpty { now() })
        }
    }

    /** Keeps an uploaded file under a new unique name (its extension kept) and returns that name. */
    fun storeUpload(prefix: String, file: UploadedFile): String {
        val mExtension = file.fileName.substringAfterLast('.', "").lowercase().filter { it.isLetterOrDigit() }
            .ifEmpty { if (file.contentType.contains("png")) "png" else "jpg" }
        val mName = prefix + "_" + System.currentTimeMillis() + "_" + UUID.randomUUID().toString().take(8) + "." + mExtension
        uploads[mName] = file
        return mName
    }

    companion object {
        /** Content tables served as they are seeded (their rows already carry the wire keys). */
        val TABLES = listOf("guest_features", "events", "directories", "document_categories", "documents", "news",
            "messages", "guest_messages", "alpha_links", "social_links", "donations", "donation_links", "partners", "adverts")

        private val DATE_TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

        fun load(seedText: String): Store = Store(JsonParser.parseString(seedText).asJsonObject)

        /** The app reads chat times as UTC, so every stored time is UTC. */
        fun now(): String = ZonedDateTime.now(ZoneOffset.UTC).format(DATE_TIME)

        fun today(): String = LocalDate.now().toString()

        private fun rows(seed: JsonObject, name: String): MutableList<JsonObject> =
            seed.getAsJsonArray(name)?.map { it.asJsonObject }?.toMutableList() ?: ArrayList()

        /** A number sent as a JSON number or as text; "" and anything non-numeric read as null. */
        fun intOf(element: JsonElement?): Int? {
            if (element == null || !element.isJsonPrimitive) return null
            val mPrimitive = element.asJsonPrimitive
            return if (mPrimitive.isNumber) mPrimitive.asInt else mPrimitive.asString.trim().toIntOrNull()
        }

        fun textOf(element: JsonElement?): String =
            if (element == null || !element.isJsonPrimitive) "" else element.asString
    }
}
