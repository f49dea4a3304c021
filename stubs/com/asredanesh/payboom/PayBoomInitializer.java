/*
 * Stand-in for the PayBoom SDK's com.asredanesh.payboom.PayBoomInitializer (a private SDK no
 * registry serves): the host activity hands the SDK its core factory.
 */
package com.asredanesh.payboom;

import com.asredanesh.payboom.core.PBCore;

public interface PayBoomInitializer {
    PBCore.CoreFactory getPbCore();
}
