/*
 * Stands in for the request side of the chapter and owner web servers (the Laravel backends the
 * app talks to): it reads one HTTP exchange into its fields and its bearer token, whether the
 * body is form-urlencoded (every @FormUrlEncoded call) or multipart (user/update and
 * user/chat/upload-media).
 */
package com.daldano.stubs.backend

import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

/**
 * One uploaded file part. The bytes are kept as sent, so a test can compare them with what the
 * app encoded.
 */
class UploadedFile(val fieldName: String, val fileName: String, val contentType: String, val bytes: ByteArray)

class Request(val method: String, val path: String, val fields: Map<String, String>,
              val files: Map<String, UploadedFile>, val bearerToken: String?) {

    /**
     * The app always sends every field, but an absent one reads as "" so a handler never has to
     * tell "missing" from "empty".
     */
    fun field(name: String): String = fields[name] ?: ""

    fun intField(name: String): Int? = fields[name]?.trim()?.toIntOrNull()

    companion object {

        fun read(exchange: HttpExchange, path: String): Request {
            val mBody = exchange.requestBody.readBytes()
            val mContentType = exchange.requestHeaders.getFirst("Content-Type") ?: ""
            val mFields = LinkedHashMap<String, String>()
            val mFiles = LinkedHashMap<String, UploadedFile>()
            // A query string is never sent by the app, but reading it too lets a curl GET carry
            // fields the same way the POST forms do.
            exchange.requestURI.rawQuery?.let { mFields.putAll(parseForm(it)) }
            if (mContentType.startsWith("multipart/", ignoreCase = true)) {
                val mBoundary = Regex("boundary=\"?([^\";]+)\"?").find(mContentType)?.groupValues?.get(1)
                if (mBoundary != null) parseMultipart(mBody, mBoundary, mFields, mFiles)
            } else if (mBody.isNotEmpty()) {
                mFields.putAll(parseForm(String(mBody, StandardCharsets.UTF_8)))
            }
            // Only the "Bearer <token>" form counts; "Bearer " and "Bearer null" (which the app
            // sends when no token is stored) give a token that no session holds.
            val mAuth = exchange.requestHeaders.getFirst("Authorization")?.trim()
            val mToken = if (mAuth != null && mAuth.startsWith("Bearer ", ignoreCase = true))
                mAuth.substring(7).trim().ifEmpty { null } else null
            return Request(exchange.requestMethod.uppercase(), path, mFields, mFiles, mToken)
        }

        fun parseForm(body: String): Map<String, String> {
            val mFields = LinkedHashMap<String, String>()
            for (pair in body.split('&')) {
                if (pair.isEmpty()) continue
                val mAt = pair.indexOf('=')
                val mName = if (mAt < 0) pair else pair.substring(0, mAt)
                val mValue = if (mAt < 0) "" else pair.substring(mAt + 1)
                mFields[URLDecoder.decode(mName, "UTF-8")] = URLDecoder.decode(mValue, "UTF-8")
            }
            return mFields
        }

        /**
         * Splits a multipart/form-data body on its boundary. Parts with a filename become files;
         * the rest are text fields read as UTF-8 (Retrofit's text RequestBody parts carry their
         * own Content-Type, which is ignored here, as a form server would).
         */
        fun parseMultipart(body: ByteArray, boundary: String, fields: MutableMap<String, String>,
                           files: MutableMap<String, UploadedFile>) {
            val mDelimiter = ("--$boundary").toByteArray(StandardCharsets.ISO_8859_1)
            val mHeaderEnd = "\r\n\r\n".toByteArray(StandardCharsets.ISO_8859_1)
            var mPos = indexOf(body, mDelimiter, 0)
            while (mPos >= 0) {
                var mStart = mPos + mDelimiter.size
                // "--" right after a delimiter closes the body.
                if (mStart + 1 < body.size && body[mStart] == '-'.code.toByte() && body[mStart + 1] == '-'.code.toByte()) break
                if (mStart + 1 < body.size && body[mStart] == '\r'.code.toByte()) mStart += 2
                val mNext = indexOf(body, mDelimiter, mStart)
                if (mNext < 0) break
                val mHeadersEnd = indexOf(body, mHeaderEnd, mStart)
                if (mHeadersEnd in 0 until mNext) {
                    val mHeaders = String(body, mStart, mHeadersEnd - mStart, StandardCharsets.UTF_8)
                    // The part's content ends with the CRLF that precedes the next delimiter.
                    var mEnd = mNext
                    if (mEnd >= 2 && body[mEnd - 2] == '\r'.code.toByte() && body[mEnd - 1] == '\n'.code.toByte()) mEnd -= 2
                    val mContent = body.copyOfRange(mHeadersEnd + mHeaderEnd.size, maxOf(mEnd, mHeadersEnd + mHeaderEnd.size))
                    addPart(mHeaders, mContent, fields, files)
                }
                mPos = mNext
            }
        }

        private fun addPart(headers: String, content: ByteArray, fields: MutableMap<String, String>,
                            files: MutableMap<String, UploadedFile>) {
            var mDisposition = ""
            var mType = "application/octet-stream"
            for (line in headers.split("\r\n")) {
                val mAt = line.indexOf(':')
                if (mAt < 0) continue
                val mValue = line.substring(mAt + 1).trim()
                when (line.substring(0, mAt).trim().lowercase()) {
                    "content-disposition" -> mDisposition = mValue
                    "content-type" -> mType = mValue
                }
            }
            val mName = Regex("(?:^|;)\\s*name=\"([^\"]*)\"").find(mDisposition)?.groupValues?.get(1) ?: return
            val mFileName = Regex("filename=\"([^\"]*)\"").find(mDisposition)?.groupValues?.get(1)
            if (mFileName != null) {
                files[mName] = UploadedFile(mName, mFileName, mType, content)
            } else {
                fields[mName] = String(content, StandardCharsets.UTF_8)
            }
        }

        private fun indexOf(haystack: ByteArray, needle: ByteArray, from: Int): Int {
            var i = maxOf(from, 0)
            while (i <= haystack.size - needle.size) {
                var j = 0
                while (j < needle.size && haystack[i + j] == needle[j]) j++
                if (j == needle.size) return i
                i++
            }
            return -1
        }
    }
}
