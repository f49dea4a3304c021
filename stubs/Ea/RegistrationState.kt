package Ea

/** Stand-in for the network monitor's registration state (a renamed library internal): whether its callback is registered. */
class RegistrationState(@JvmField val isRegistered: Boolean)
