#!/bin/bash
# For development: runs the test classes named (e.g. ApiClientTest), one build at a time.
cd "$(dirname "$0")/.."
exec 9>/tmp/dev-build.lock; flock 9
mvn -B -ntp -q test -Dsurefire.failIfNoSpecifiedTests=false -Dtest="$(IFS=,; echo "$*")" > /tmp/dev-test.log 2>&1; rc=$?
grep -E 'Tests run:|FAIL|ERROR|Exception|expected' /tmp/dev-test.log | head -80
echo "full log: /tmp/dev-test.log"
exit $rc
