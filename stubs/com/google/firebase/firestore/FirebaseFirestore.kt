// Stand-in for Cloud Firestore's client (com.google.firebase:firebase-firestore is not served and its
// server can't be reached): an in-process store of collections of documents by id, holding field maps,
// with only the members this app calls. Results are Tasks of the real play-services-tasks.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.TreeMap

private val gson = Gson()

class FirebaseFirestore private constructor() {
    private val collections = HashMap<String, TreeMap<String, JsonObject>>()

    fun collection(collectionPath: String) =
        CollectionReference(collections.getOrPut(collectionPath) { TreeMap() })

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance() = instance
    }
}

/** A read of documents, in document-id order unless ordered by a field. */
open class Query internal constructor(private val documents: () -> List<Pair<String, JsonObject>>) {
    enum class Direction { ASCENDING, DESCENDING }

    fun orderBy(field: String, direction: Direction) = Query {
        val ascending = documents().sortedBy { it.second.get(field)?.asDouble }
        if (direction == Direction.ASCENDING) ascending else ascending.reversed()
    }

    fun limit(limit: Long) = Query { documents().take(limit.toInt()) }

    fun get(): Task<QuerySnapshot> =
        Tasks.forResult(QuerySnapshot(documents().map { QueryDocumentSnapshot(it.first, it.second) }))
}

class CollectionReference internal constructor(private val store: TreeMap<String, JsonObject>) :
    Query({ store.map { it.key to it.value } }) {
    fun document(documentPath: String) = DocumentReference(store, documentPath)
}

class DocumentReference internal constructor(
    private val store: TreeMap<String, JsonObject>,
    val id: String
) {
    /** Replaces the document with the fields of data (a map or an object). */
    fun set(data: Any): Task<Void> {
        store[id] = gson.toJsonTree(data).asJsonObject
        return Tasks.forResult(null)
    }
}

class QuerySnapshot internal constructor(private val documents: List<QueryDocumentSnapshot>) :
    Iterable<QueryDocumentSnapshot> {
    override fun iterator() = documents.iterator()
}

class QueryDocumentSnapshot internal constructor(val id: String, private val data: JsonObject) {
    /** Maps the document's fields onto the class's fields of the same names. */
    fun <T> toObject(valueType: Class<T>): T = gson.fromJson(data, valueType)
}
