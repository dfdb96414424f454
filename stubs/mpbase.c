/* Stand-in for the base library mpbase, which can't be had. It holds nothing. */
