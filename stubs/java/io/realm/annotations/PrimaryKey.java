// Stand-in for Realm's annotation (Realm's runtime can't load on a desktop JVM): marks the field
// by which the in-memory store in io.realm.Realm upserts objects.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
