#!/bin/sh
# Stand-in for the update server's checkver.php: answers "<version name> <download address>" when
# the posted version number v is older than the one it serves (the file latest beside it:
# number, name, address), and nothing otherwise.
read -r body
v=$(echo "$body" | tr '&' '\n' | sed -n 's/^v=//p')
read -r number name address < "$(dirname "$0")/latest"
echo "Content-Type: text/plain"
echo
[ "$v" -lt "$number" ] 2>/dev/null && echo "$name $address"
exit 0
