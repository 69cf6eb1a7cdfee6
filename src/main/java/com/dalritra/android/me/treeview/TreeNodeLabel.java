/*
 * Runtime-retained field marker, readable by reflection; OrgBean places it on its lables field.
 */
package com.dalritra.android.me.treeview;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface TreeNodeLabel {

}
