#!/bin/bash
# For development: compiles main and test sources, one build at a time.
cd "$(dirname "$0")/.."
exec 9>/tmp/dev-build.lock; flock 9
mvn -B -ntp -q test-compile > /tmp/dev-compile.log 2>&1; rc=$?
grep -E '^\[(ERROR|WARNING)\] .*\.java|^\[ERROR\]|error:' /tmp/dev-compile.log | grep -v WARNING | head -400
exit $rc
