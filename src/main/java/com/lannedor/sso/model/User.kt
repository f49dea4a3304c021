/*
 * Holds a user's mobile number, names, identifier and trusted source, set either through the
 * public four-argument constructor or by filling a Builder whose chained setters each return the
 * same builder.
 */
package com.lannedor.sso.model

class User {
    var mobileNumber: String
    var firstName: String
    var lastName: String
    var userIdentifier: String
    /**
     * The public constructor leaves this unset, so reading it on such an instance throws
     * UninitializedPropertyAccessException until a value is assigned.
     */
    lateinit var trustedSource: String

    constructor(mobileNumber: String, firstName: String, lastName: String, userIdentifier: String) {
        this.mobileNumber = mobileNumber
        this.firstName = firstName
        this.lastName = lastName
        this.userIdentifier = userIdentifier
    }

    /**
     * Copies all five builder fields, and each of them is lateinit, so leaving any one of them
     * unset makes this constructor throw UninitializedPropertyAccessException.
     */
    private constructor(builder: Builder) {
        this.mobileNumber = builder.mobileNumber
        this.firstName = builder.firstName
        this.lastName = builder.lastName
        this.userIdentifier = builder.userIdentifier
        trustedSource = builder.trustedSource
    }

    companion object {
        fun newBuilder(): Builder {
            return Builder()
        }
    }

    /**
     * Each setter stores its value and returns this, so calls can be chained in any order.
     */
    class Builder {
        lateinit var mobileNumber: String
        lateinit var firstName: String
        lateinit var lastName: String
        lateinit var userIdentifier: String
        lateinit var trustedSource: String

        fun firstName(firstName: String): Builder {
            this.firstName = firstName
            return this
        }

        fun lastName(lastName: String): Builder {
            this.lastName = lastName
            return this
        }

        fun mobileNumber(mobileNumber: String): Builder {
            this.mobileNumber = mobileNumber
            return this
        }

        fun trustedSource(trustedSource: String): Builder {
            this.trustedSource = trustedSource
            return this
        }

        fun userIdentifier(userIdentifier: String): Builder {
            this.userIdentifier = userIdentifier
            return this
        }

        fun build(): User {
            return User(this)
        }
    }
}
