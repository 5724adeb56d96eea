// Stand-in for Realm: a list field of a stored object, kept inside its owner's JSON.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
