/*
 * Base for session configs, giving them a public field-by-field clone through Object.clone.
 */
package org.apache.mina.common.support;

import org.apache.mina.common.IoSessionConfig;

public abstract class BaseIoSessionConfig implements Cloneable,
IoSessionConfig {
    protected BaseIoSessionConfig() {
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot occur because Cloneable is implemented, so it is rethrown as an Error with
            // the cause kept.
            throw (InternalError) new InternalError().initCause(e);
        }
    }
}
