// Stand-in for Realm: base class of the stored entities (the store reads their fields by reflection).
package io.realm;

public abstract class RealmObject {
}
