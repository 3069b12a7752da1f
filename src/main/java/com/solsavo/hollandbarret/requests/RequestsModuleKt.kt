package com.solsavo.hollandbarret.requests
