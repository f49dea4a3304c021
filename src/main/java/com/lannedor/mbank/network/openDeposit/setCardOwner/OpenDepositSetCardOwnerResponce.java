/*
 * Reply of the open-deposit card owner call; its callers only need that it succeeded.
 */
package com.lannedor.mbank.network.openDeposit.setCardOwner;

public class OpenDepositSetCardOwnerResponce {
}
