package com.solrodor.model.rest

import com.solrodor.model.User

/**
 * Read from {"user": {...}}: the signed-in user with its active attendance.
 */
class LoginResponse(var user: User)
